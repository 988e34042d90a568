/*
 * Holds typed references into the layer_more layout: rows with switches for backstage and
 * fullscreen, a speed row with its label, and rows for definition, episodes and subtitle. inflate
 * builds the tree and hands it to bind. bind verifies six views in order and then calls the
 * constructor, which itself finds the remaining three rows under the same root. If one of the six
 * verified views is missing, bind raises a NullPointerException naming it.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

public final class LayerMoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout backstage;

  @NonNull
  public final Switch backstageSwitch;

  @NonNull
  public final LinearLayout fullscreen;

  @NonNull
  public final Switch fullscreenSwitch;

  @NonNull
  public final LinearLayout speed;

  @NonNull
  public final TextView speedText;

  // The definition, episodes and subtitle rows, looked up in the constructor.
  @NonNull
  public final LinearLayout definition;

  @NonNull
  public final LinearLayout episodes;

  @NonNull
  public final LinearLayout subtitle;

  /**
   * The constructor is private, so the only way in is through bind, which passes the six views it
   * has already found.
   */
  private LayerMoreBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout backstage,
      @NonNull Switch backstageSwitch, @NonNull LinearLayout fullscreen,
      @NonNull Switch fullscreenSwitch, @NonNull LinearLayout speed, @NonNull TextView speedText) {
    this.rootView = rootView;
    this.backstage = backstage;
    this.backstageSwitch = backstageSwitch;
    this.fullscreen = fullscreen;
    this.fullscreenSwitch = fullscreenSwitch;
    this.speed = speed;
    this.speedText = speedText;
    // These three lookups are outside bind's missing-view check, so their fields hold whatever
    // findViewById returns for this root.
    this.definition = rootView.findViewById(R.id.definition);
    this.episodes = rootView.findViewById(R.id.episodes);
    this.subtitle = rootView.findViewById(R.id.subtitle);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayerMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayerMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layer_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayerMoreBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The six lookups run in a fixed order, each row followed by its switch or label. The first
    // absent view breaks out with id still set to it. With backstage present but backstage_switch
    // missing, the message names backstage_switch and the later views are never searched.
    missingId: {
      id = R.id.backstage;
      LinearLayout backstage = rootView.findViewById(id);
      if (backstage == null) {
        break missingId;
      }

      id = R.id.backstage_switch;
      Switch backstageSwitch = rootView.findViewById(id);
      if (backstageSwitch == null) {
        break missingId;
      }

      id = R.id.fullscreen;
      LinearLayout fullscreen = rootView.findViewById(id);
      if (fullscreen == null) {
        break missingId;
      }

      id = R.id.fullscreen_switch;
      Switch fullscreenSwitch = rootView.findViewById(id);
      if (fullscreenSwitch == null) {
        break missingId;
      }

      id = R.id.speed;
      LinearLayout speed = rootView.findViewById(id);
      if (speed == null) {
        break missingId;
      }

      id = R.id.speed_text;
      TextView speedText = rootView.findViewById(id);
      if (speedText == null) {
        break missingId;
      }

      // The root must be a FrameLayout. The cast runs only after all six lookups succeed.
      return new LayerMoreBinding((FrameLayout) rootView, backstage, backstageSwitch, fullscreen,
          fullscreenSwitch, speed, speedText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
