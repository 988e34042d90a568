/*
 * Wraps the item_speed layout, a LinearLayout with two TextViews, speedText and x. inflate builds
 * the view tree and hands its root to bind, which finds both TextViews by id and stores them with
 * the root.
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
 * Binding of item_speed.xml.
 */
public final class ItemSpeedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView speedText;

  @NonNull
  public final TextView x;

  /**
   * Only bind calls this, so each field is set from one lookup over the same root.
   */
  private ItemSpeedBinding(@NonNull LinearLayout rootView, @NonNull TextView speedText, @NonNull TextView x) {
    this.rootView = rootView;
    this.speedText = speedText;
    this.x = x;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while keeping attach false gives the row the parent's layout parameters.
    // The later addView runs only when attachToParent is true and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_speed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpeedBinding bind(@NonNull View rootView) {
    TextView speedText = rootView.findViewById(R.id.speed_text);
    TextView x = rootView.findViewById(R.id.x);
    return new ItemSpeedBinding((LinearLayout) rootView, speedText, x);
  }
}
