/*
 * Binds layer_speed, a LinearLayout holding one Lottie animation view, anim. inflate builds the
 * tree and hands it to bind. bind looks up anim and builds the holder only when it exists;
 * otherwise it throws a NullPointerException with the id's resource name.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.isicristob.mirror.R;

public final class LayerSpeedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LottieAnimationView anim;

  private LayerSpeedBinding(@NonNull LinearLayout rootView, @NonNull LottieAnimationView anim) {
    this.rootView = rootView;
    this.anim = anim;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayerSpeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayerSpeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layer_speed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayerSpeedBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The labeled block has the same shape as the bindings with several children. The single break
    // here skips the return and falls through to the throw below.
    missingId: {
      id = R.id.anim;
      LottieAnimationView anim = rootView.findViewById(id);
      if (anim == null) {
        break missingId;
      }

      // The root must be a LinearLayout. The cast runs after the lookup, so a root of another type
      // that still contains anim fails here.
      return new LayerSpeedBinding((LinearLayout) rootView, anim);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
