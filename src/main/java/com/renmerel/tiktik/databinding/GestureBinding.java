/*
 * Wraps the gesture layout: a FrameLayout root holding one child, touchArea, found by id in bind
 * after inflate builds the tree from the layout resource.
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
 * Binding of gesture.xml.
 */
public final class GestureBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as plain View, so callers get only View methods such as touch and click listeners,
   * whatever class the layout uses at touch_area.
   */
  @NonNull
  public final View touchArea;

  private GestureBinding(@NonNull FrameLayout rootView, @NonNull View touchArea) {
    this.rootView = rootView;
    this.touchArea = touchArea;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GestureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GestureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout parameters; the addView below attaches it and needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.gesture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GestureBinding bind(@NonNull View rootView) {
    View touchArea = rootView.findViewById(R.id.touch_area);
    return new GestureBinding((FrameLayout) rootView, touchArea);
  }
}
