/*
 * Inflates or wraps the ad_reward layout, holding its FrameLayout root, a FrameLayout found under
 * the id container and a TextView found under ad_button. Callers use inflate to build the tree or
 * bind to wrap one already inflated, and both paths share the lookups in bind.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * Binding of ad_reward.xml.
 */
public final class AdRewardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView adButton;

  private AdRewardBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container, @NonNull TextView adButton) {
    this.rootView = rootView;
    this.container = container;
    this.adButton = adButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdRewardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters, since attachToRoot is false. Attaching
    // below requires a non-null parent.
    View root = inflater.inflate(R.layout.ad_reward, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdRewardBinding bind(@NonNull View rootView) {
    // Each lookup returns null when the id is missing, and the value is stored without a check.
    FrameLayout container = rootView.findViewById(R.id.container);
    TextView adButton = rootView.findViewById(R.id.ad_button);
    return new AdRewardBinding((FrameLayout) rootView, container, adButton);
  }
}
