/*
 * Wraps the surface layout, whose single view is the root itself, so bind does no lookup and only
 * casts the given view. Both inflate overloads end in bind, and the surface field and getRoot
 * return the same VideoSurfaceView object.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.renmerel.tiktik.video.widget.VideoSurfaceView;
import com.isicristob.mirror.R;

public final class LayerSurfaceBinding implements ViewBinding {
  @NonNull
  private final VideoSurfaceView rootView;

  @NonNull
  public final VideoSurfaceView surface;

  private LayerSurfaceBinding(@NonNull VideoSurfaceView rootView,
      @NonNull VideoSurfaceView surface) {
    this.rootView = rootView;
    this.surface = surface;
  }

  @Override
  @NonNull
  public VideoSurfaceView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayerSurfaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayerSurfaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layer_surface, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayerSurfaceBinding bind(@NonNull View rootView) {
    // Casting null succeeds silently in Java, so without this check a binding with null fields
    // could be built.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must itself be a VideoSurfaceView; any other view type throws ClassCastException
    // here.
    VideoSurfaceView surface = (VideoSurfaceView) rootView;

    return new LayerSurfaceBinding((VideoSurfaceView) rootView, surface);
  }
}
