/*
 * Binds the views of action_button_layer: a FrameLayout root holding one TextView. Both inflate
 * overloads end in bind, which looks the button up by id and casts the root, so every instance is
 * built by bind. inflate(inflater) passes a null parent, so the root gets no layout params from a
 * parent and is not attached.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * Binding of action_button_layer.xml.
 */
public final class ActionButtonLayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView actionButton;

  private ActionButtonLayerBinding(@NonNull FrameLayout rootView, @NonNull TextView actionButton) {
    this.rootView = rootView;
    this.actionButton = actionButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionButtonLayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionButtonLayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent still supplies layout params, then adds the view by
    // hand; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.action_button_layer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionButtonLayerBinding bind(@NonNull View rootView) {
    TextView actionButton = rootView.findViewById(R.id.action_button);
    return new ActionButtonLayerBinding((FrameLayout) rootView, actionButton);
  }
}
