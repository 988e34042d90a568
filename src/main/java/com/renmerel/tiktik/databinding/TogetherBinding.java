/*
 * Holds the views of the together layout: a linear root, a description text and two plain views
 * named position and room. inflate creates them and calls bind, which looks up each child by id;
 * bind can also wrap an existing tree.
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
 * Binding of together.xml.
 */
public final class TogetherBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView description;

  /**
   * This field is typed only as View, so only methods common to all views are available through
   * it, such as visibility or click listeners.
   */
  @NonNull
  public final View positionView;

  @NonNull
  public final View roomView;

  private TogetherBinding(@NonNull LinearLayout rootView, @NonNull TextView description, @NonNull View positionView, @NonNull View roomView) {
    this.rootView = rootView;
    this.description = description;
    this.positionView = positionView;
    this.roomView = roomView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TogetherBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form never attaches anything, so the returned root has no parent until a
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TogetherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.together, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TogetherBinding bind(@NonNull View rootView) {
    TextView description = rootView.findViewById(R.id.description);
    View positionView = rootView.findViewById(R.id.position_view);
    View roomView = rootView.findViewById(R.id.room_view);
    return new TogetherBinding((LinearLayout) rootView, description, positionView, roomView);
  }
}
