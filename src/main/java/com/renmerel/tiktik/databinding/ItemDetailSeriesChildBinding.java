/*
 * Binds the item_detail_series_child layout, a LinearLayout row holding an image and a name, to
 * typed fields. Callers either inflate a new row through the inflate overloads or pass an existing
 * root to bind, and both paths end with the same two id lookups.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * Binding of item_detail_series_child.xml.
 */
public final class ItemDetailSeriesChildBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView img;

  @NonNull
  public final TextView name;

  private ItemDetailSeriesChildBinding(@NonNull LinearLayout rootView, @NonNull ImageView img, @NonNull TextView name) {
    this.rootView = rootView;
    this.img = img;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDetailSeriesChildBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDetailSeriesChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the parent must be non-null, because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.item_detail_series_child, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDetailSeriesChildBinding bind(@NonNull View rootView) {
    ImageView img = rootView.findViewById(R.id.img);
    TextView name = rootView.findViewById(R.id.name);
    // Requires a LinearLayout root; otherwise the cast throws ClassCastException.
    return new ItemDetailSeriesChildBinding((LinearLayout) rootView, img, name);
  }
}
