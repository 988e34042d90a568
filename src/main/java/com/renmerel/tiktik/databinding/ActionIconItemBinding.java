/*
 * Binds the views of action_icon_item: a LinearLayout root holding two TextViews, icon and name.
 * Both inflate overloads end in bind, which finds each child by id and casts the root. With a null
 * parent, as in inflate(inflater), the root is neither attached nor given layout params from a
 * parent.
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
 * Binding of action_icon_item.xml.
 */
public final class ActionIconItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView icon;

  @NonNull
  public final TextView name;

  private ActionIconItemBinding(@NonNull LinearLayout rootView, @NonNull TextView icon, @NonNull TextView name) {
    this.rootView = rootView;
    this.icon = icon;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionIconItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionIconItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching is done below, and it needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.action_icon_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionIconItemBinding bind(@NonNull View rootView) {
    TextView icon = rootView.findViewById(R.id.icon);
    TextView name = rootView.findViewById(R.id.name);
    // The root must itself be a LinearLayout, or this cast throws ClassCastException.
    return new ActionIconItemBinding((LinearLayout) rootView, icon, name);
  }
}
