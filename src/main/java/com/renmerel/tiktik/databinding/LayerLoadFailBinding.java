/*
 * Gives typed access to the layer_load_fail layout's back and tip text views and its button, under
 * a FrameLayout root. inflate builds the tree, attaches it only when asked, and passes it to bind.
 * bind checks the three children in order and builds the holder only when all are present. A
 * missing one raises a NullPointerException carrying its resource name.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

public final class LayerLoadFailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView back;

  @NonNull
  public final Button button;

  @NonNull
  public final TextView tip;

  private LayerLoadFailBinding(@NonNull FrameLayout rootView, @NonNull TextView back,
      @NonNull Button button, @NonNull TextView tip) {
    this.rootView = rootView;
    this.back = back;
    this.button = button;
    this.tip = tip;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayerLoadFailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayerLoadFailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only for layout params. Attaching is done by hand below so
    // bind always receives the new root, and a true attachToParent with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.layer_load_fail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayerLoadFailBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.back;
      TextView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.tip;
      TextView tip = rootView.findViewById(id);
      if (tip == null) {
        break missingId;
      }

      // The FrameLayout cast comes after every lookup, so a layout whose root is another type
      // passes the checks and then throws ClassCastException here.
      return new LayerLoadFailBinding((FrameLayout) rootView, back, button, tip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
