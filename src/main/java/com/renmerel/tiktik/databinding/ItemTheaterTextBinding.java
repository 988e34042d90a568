/*
 * Binds the item_theater_text layout, whose root is a single TextView. inflate creates that view,
 * and bind stores the root together with the result of looking up the text id.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * Binding of item_theater_text.xml.
 */
public final class ItemTheaterTextBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text;

  private ItemTheaterTextBinding(@NonNull TextView rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTheaterTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTheaterTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_theater_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTheaterTextBinding bind(@NonNull View rootView) {
    // A TextView has no child views, so this lookup can match only the root itself; when it does,
    // text and getRoot() return the same object.
    TextView text = rootView.findViewById(R.id.text);
    // The cast requires the bound view to be a TextView, or it throws ClassCastException.
    return new ItemTheaterTextBinding((TextView) rootView, text);
  }
}
