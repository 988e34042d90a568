/*
 * Inflates or wraps the bottom_bar_layer layout, holding its FrameLayout root, a FrameLayout found
 * under bottom_bar and a TextView found under close_button. Both inflate methods end in bind,
 * which resolves the two children and builds the binding.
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
 * Binding of bottom_bar_layer.xml.
 */
public final class BottomBarLayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout bottomBar;

  @NonNull
  public final TextView closeButton;

  private BottomBarLayerBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout bottomBar, @NonNull TextView closeButton) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.closeButton = closeButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomBarLayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomBarLayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, a non-null parent only provides layout parameters. attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.bottom_bar_layer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomBarLayerBinding bind(@NonNull View rootView) {
    // Each lookup returns the first match under the root, or null if the id is absent, and the
    // result is stored without a check.
    FrameLayout bottomBar = rootView.findViewById(R.id.bottom_bar);
    TextView closeButton = rootView.findViewById(R.id.close_button);
    return new BottomBarLayerBinding((FrameLayout) rootView, bottomBar, closeButton);
  }
}
