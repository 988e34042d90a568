/*
 * Binds the views of action_item: a LinearLayout root holding an ImageView icon, a name TextView
 * and a TextView used as the action button. Both inflate overloads inflate the layout and pass it
 * to bind, which finds the three children by id and casts the root. inflate(inflater) passes a
 * null parent and false, so the row stands alone until a caller adds it somewhere.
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
 * Binding of action_item.xml.
 */
public final class ActionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView actionButton;

  private ActionItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon, @NonNull TextView name, @NonNull TextView actionButton) {
    this.rootView = rootView;
    this.icon = icon;
    this.name = name;
    this.actionButton = actionButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens below, so attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.action_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionItemBinding bind(@NonNull View rootView) {
    ImageView icon = rootView.findViewById(R.id.icon);
    TextView name = rootView.findViewById(R.id.name);
    TextView actionButton = rootView.findViewById(R.id.action_button);
    // The cast requires the layout's root to be a LinearLayout; otherwise it throws
    // ClassCastException.
    return new ActionItemBinding((LinearLayout) rootView, icon, name, actionButton);
  }
}
