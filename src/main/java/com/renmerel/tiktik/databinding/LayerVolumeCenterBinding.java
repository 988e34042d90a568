/*
 * Binds the centred volume indicator layout, a LinearLayout root with image and progress children.
 * It uses the same ids and field types as the plain volume binding but inflates
 * layer_volume_center. inflate produces the tree, and bind looks up image and then progress,
 * either returning a binding or throwing with the first missing id.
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
 * 音量指示器（居中显示）
 */
public final class LayerVolumeCenterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ProgressBar progress;

  private LayerVolumeCenterBinding(@NonNull LinearLayout rootView, @NonNull ImageView image,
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
  public static LayerVolumeCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayerVolumeCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied through addView rather than inflate; passing true with a null
    // parent throws NullPointerException there.
    View root = inflater.inflate(com.isicristob.mirror.R.layout.layer_volume_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayerVolumeCenterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = rootView.findViewById(R.id.image);
      if (image == null) {
        break missingId;
      }

      // The fully qualified R is the same class as the imported one, so this id resolves exactly
      // as a plain R.id.progress would.
      id = com.isicristob.mirror.R.id.progress;
      ProgressBar progress = rootView.findViewById(com.isicristob.mirror.R.id.progress);
      if (progress == null) {
        break missingId;
      }

      return new LayerVolumeCenterBinding((LinearLayout) rootView, image, progress);
    }
    // getResourceName converts the failing id into its full resource name, so the exception
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
