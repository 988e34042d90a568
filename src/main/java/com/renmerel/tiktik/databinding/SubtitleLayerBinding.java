/*
 * Keeps direct references to the views of the subtitle_layer layout: a frame root, two text
 * buttons and a recycler list. Callers get one through inflate, which builds the view tree, or
 * through bind, which wraps a tree that already exists. Both paths end in bind, which finds each
 * view by id once.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * Binding of subtitle_layer.xml.
 */
public final class SubtitleLayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView feedbackButton;

  @NonNull
  public final TextView settingButton;

  @NonNull
  public final RecyclerView list;

  private SubtitleLayerBinding(@NonNull FrameLayout rootView, @NonNull TextView feedbackButton, @NonNull TextView settingButton, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.feedbackButton = feedbackButton;
    this.settingButton = settingButton;
    this.list = list;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubtitleLayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubtitleLayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false still gives the root layout params from parent, and inflate
    // then returns the layout's own root instead of parent, which is the view bind needs.
    // Attaching is done by hand afterwards, so parent must not be null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.subtitle_layer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubtitleLayerBinding bind(@NonNull View rootView) {
    TextView feedbackButton = rootView.findViewById(R.id.feedback_button);
    TextView settingButton = rootView.findViewById(R.id.setting_button);
    RecyclerView list = rootView.findViewById(R.id.list);
    return new SubtitleLayerBinding((FrameLayout) rootView, feedbackButton, settingButton, list);
  }
}
