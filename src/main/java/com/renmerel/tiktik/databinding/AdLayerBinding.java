/*
 * Inflates or wraps the ad_layer layout, holding its FrameLayout root, an AdView and a TextView
 * named closeButton, each resolved by id in bind. The two inflate methods differ only in whether a
 * parent is supplied, and both finish by calling bind.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.renmerel.tiktik.ad.AdView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * Binding of ad_layer.xml.
 */
public final class AdLayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final TextView closeButton;

  private AdLayerBinding(@NonNull FrameLayout rootView, @NonNull AdView adView, @NonNull TextView closeButton) {
    this.rootView = rootView;
    this.adView = adView;
    this.closeButton = closeButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdLayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdLayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the view detached. A non-null parent only supplies layout
    // parameters, and attaching happens below only when requested.
    View root = inflater.inflate(R.layout.ad_layer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdLayerBinding bind(@NonNull View rootView) {
    AdView adView = rootView.findViewById(R.id.ad_view);
    TextView closeButton = rootView.findViewById(R.id.close_button);
    // This cast throws ClassCastException if the root is not a FrameLayout.
    return new AdLayerBinding((FrameLayout) rootView, adView, closeButton);
  }
}
