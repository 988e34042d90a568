/*
 * Gives typed access to the charging_dialog layout's animation view and its two text views.
 * inflate builds the tree, optionally adds it to a parent, and then calls bind. bind looks each
 * view up by id and wraps them, with the root, in one holder whose fields never change.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.airbnb.lottie.LottieAnimationView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * Binding of charging_dialog.xml.
 */
public final class ChargingDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Lottie animation view. The binding only holds the reference, so starting or stopping the
   * animation is left to the caller.
   */
  @NonNull
  public final LottieAnimationView animIcon;

  @NonNull
  public final TextView icon;

  @NonNull
  public final TextView status;

  private ChargingDialogBinding(@NonNull LinearLayout rootView, @NonNull LottieAnimationView animIcon, @NonNull TextView icon, @NonNull TextView status) {
    this.rootView = rootView;
    this.animIcon = animIcon;
    this.icon = icon;
    this.status = status;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChargingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater has nothing to build LayoutParams from, so layout attributes
    // on the layout's root element are not applied to the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChargingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.charging_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChargingDialogBinding bind(@NonNull View rootView) {
    LottieAnimationView animIcon = rootView.findViewById(R.id.anim_icon);
    TextView icon = rootView.findViewById(R.id.icon);
    TextView status = rootView.findViewById(R.id.status);
    return new ChargingDialogBinding((LinearLayout) rootView, animIcon, icon, status);
  }
}
