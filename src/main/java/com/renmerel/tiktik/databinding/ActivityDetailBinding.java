/*
 * Inflates or wraps the activity_detail layout and exposes its FrameLayout root plus two children
 * found by id: a RecyclerView and a FrameLayout. The one-argument inflate delegates with no
 * parent. The three-argument inflate builds the tree and calls bind. bind does the lookups, and
 * the constructor stores the results in public final fields.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * Binding of activity_detail.xml.
 */
public final class ActivityDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView detailList;

  @NonNull
  public final FrameLayout panelContainer;

  private ActivityDetailBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView detailList, @NonNull FrameLayout panelContainer) {
    this.rootView = rootView;
    this.detailList = detailList;
    this.panelContainer = panelContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here the parent only sets layout parameters. The view is added afterwards only if
    // attachToParent is true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDetailBinding bind(@NonNull View rootView) {
    RecyclerView detailList = rootView.findViewById(R.id.detail_list);
    FrameLayout panelContainer = rootView.findViewById(R.id.panel_container);
    return new ActivityDetailBinding((FrameLayout) rootView, detailList, panelContainer);
  }
}
