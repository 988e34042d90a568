/*
 * Binds the volume indicator layout, a LinearLayout root with an image and a progress bar, to
 * typed fields. inflate builds the tree and passes it to bind. bind looks up image and then
 * progress, and throws naming the first one absent. R appears both as the import and fully
 * qualified, and both forms point to the same class.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * 音量指示器
 */
public final class LayerVolumeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ProgressBar progress;

  private LayerVolumeBinding(@NonNull LinearLayout rootView, @NonNull ImageView image,
      @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.image = image;
    this.progress = progress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayerVolumeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayerVolumeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The fully qualified R is the imported R, so this is the same layout id either way.
    View root = inflater.inflate(com.isicristob.mirror.R.layout.layer_volume, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayerVolumeBinding bind(@NonNull View rootView) {
    int id;
    // A null image breaks out with id still at R.id.image, so progress is not searched and the
    // message names image.
    missingId: {
      id = R.id.image;
      ImageView image = rootView.findViewById(R.id.image);
      if (image == null) {
        break missingId;
      }

      id = com.isicristob.mirror.R.id.progress;
      ProgressBar progress = rootView.findViewById(com.isicristob.mirror.R.id.progress);
      if (progress == null) {
        break missingId;
      }

      // The root must be a LinearLayout; another root type throws ClassCastException here after
      // both lookups succeed.
      return new LayerVolumeBinding((LinearLayout) rootView, image, progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
