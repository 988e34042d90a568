/*
 * Binds the layer_loading layout: a FrameLayout root holding a back text view, a Lottie animation
 * view and a text view. inflate builds the tree and hands it to bind. bind looks the three
 * children up in order and constructs the holder only once all are found. If any is absent, it
 * throws a NullPointerException naming that view's id.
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

import com.airbnb.lottie.LottieAnimationView;
import com.isicristob.mirror.R;

public final class LayerLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView back;

  @NonNull
  public final LottieAnimationView loadingView;

  @NonNull
  public final TextView text;

  private LayerLoadingBinding(@NonNull FrameLayout rootView, @NonNull TextView back,
      @NonNull LottieAnimationView loadingView, @NonNull TextView text) {
    this.rootView = rootView;
    this.back = back;
    this.loadingView = loadingView;
    this.text = text;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayerLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayerLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layer_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayerLoadingBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.back;
      TextView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      // loading_view is fetched as a LottieAnimationView. findViewById's generic return type lets
      // this compile, but a view of another class under that id fails with ClassCastException at
      // this line.
      id = R.id.loading_view;
      LottieAnimationView loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      return new LayerLoadingBinding((FrameLayout) rootView, back, loadingView, text);
    }
    // getResourceName turns the failing id into its full package:type/entry name, so the message
    // identifies the view by its layout id rather than by a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
