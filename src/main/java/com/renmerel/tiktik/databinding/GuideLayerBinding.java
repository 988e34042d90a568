/*
 * Wraps the guide_layer layout, which exposes no child fields, only its FrameLayout root, built by
 * inflate and wrapped by bind.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * Binding of guide_layer.xml.
 */
public final class GuideLayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private GuideLayerBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuideLayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no parent-derived layout parameters until the caller adds
    // it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuideLayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.guide_layer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuideLayerBinding bind(@NonNull View rootView) {
    // No lookups are made, so the cast to FrameLayout is the only check bind applies to the view
    // it receives.
    return new GuideLayerBinding((FrameLayout) rootView);
  }
}
