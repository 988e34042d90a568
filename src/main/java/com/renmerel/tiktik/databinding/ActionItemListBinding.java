/*
 * Binds the views of action_item_list: a LinearLayout root with one name TextView. Both inflate
 * overloads pass the inflated view to bind, which looks the name up by id and casts the root.
 * inflate(inflater) passes a null parent, so the root is not attached and takes no layout params
 * from a parent.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * Binding of action_item_list.xml.
 */
public final class ActionItemListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView name;

  private ActionItemListBinding(@NonNull LinearLayout rootView, @NonNull TextView name) {
    this.rootView = rootView;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionItemListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the parent's layout params; the view is added by hand
    // below, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.action_item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionItemListBinding bind(@NonNull View rootView) {
    TextView name = rootView.findViewById(R.id.name);
    return new ActionItemListBinding((LinearLayout) rootView, name);
  }
}
