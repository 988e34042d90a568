/*
 * Binds the main top bar layout to typed fields. These are the back, more, share, network and
 * title text views, a battery frame with its background text and progress bar, a TextClock, the
 * title_space Space, the together image and the parent row. inflate builds the tree and passes it
 * to bind, which looks up twelve child ids in a fixed order and throws on the first missing one,
 * naming it. The FrameLayout root is stored twice, as rootView and as bg, and all fields are
 * final.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.renmerel.tiktik.widget.placeholder.UnTouchLinearLayout;
import com.isicristob.mirror.R;

/**
 * 顶部边栏
 */
public final class LayerTopBarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView back;

  /**
   * battery, batteryBg and batteryProgress are each looked up separately from the root; bind does
   * not check that the latter two sit inside battery.
   */
  @NonNull
  public final FrameLayout battery;

  @NonNull
  public final TextView batteryBg;

  @NonNull
  public final ProgressBar batteryProgress;

  /**
   * Same object as rootView; no child with a bg id is searched for.
   */
  @NonNull
  public final FrameLayout bg;

  @NonNull
  public final TextView more;

  @NonNull
  public final TextView network;

  @NonNull
  public final UnTouchLinearLayout parent;

  @NonNull
  public final TextView share;

  /**
   * TextClock updates its own text from the system clock, so nothing in this binding drives it.
   */
  @NonNull
  public final TextClock time;

  @NonNull
  public final TextView title;

  @NonNull
  public final Space titleSpace;

  @NonNull
  public final ImageView together;

  /**
   * Private, so only bind creates instances, and only after confirming every argument is non-null.
   */
  private LayerTopBarBinding(@NonNull FrameLayout rootView, @NonNull TextView back,
      @NonNull FrameLayout battery, @NonNull TextView batteryBg,
      @NonNull ProgressBar batteryProgress, @NonNull FrameLayout bg, @NonNull TextView more,
      @NonNull TextView network, @NonNull UnTouchLinearLayout parent, @NonNull TextView share,
      @NonNull TextClock time, @NonNull TextView title, @NonNull Space titleSpace,
      @NonNull ImageView together) {
    this.rootView = rootView;
    this.back = back;
    this.battery = battery;
    this.batteryBg = batteryBg;
    this.batteryProgress = batteryProgress;
    this.bg = bg;
    this.more = more;
    this.network = network;
    this.parent = parent;
    this.share = share;
    this.time = time;
    this.title = title;
    this.titleSpace = titleSpace;
    this.together = together;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayerTopBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root's XML layout params are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayerTopBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView below rather than by inflate, so parent supplies layout
    // params either way; a true flag with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.layer_top_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayerTopBarBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so the failure path, reached by breaking out of the
    // labelled block, can name the view that was missing.
    int id;
    missingId: {
      id = R.id.back;
      TextView back = rootView.findViewById(R.id.back);
      if (back == null) {
        break missingId;
      }

      id = R.id.battery;
      FrameLayout battery = rootView.findViewById(R.id.battery);
      if (battery == null) {
        break missingId;
      }

      id = R.id.battery_bg;
      TextView batteryBg = rootView.findViewById(R.id.battery_bg);
      if (batteryBg == null) {
        break missingId;
      }

      id = R.id.battery_progress;
      ProgressBar batteryProgress = rootView.findViewById(R.id.battery_progress);
      if (batteryProgress == null) {
        break missingId;
      }

      // bg reuses the root and sets no id; a root that is not a FrameLayout throws
      // ClassCastException here, after the back and three battery lookups have passed.
      FrameLayout bg = (FrameLayout) rootView;

      id = R.id.more;
      TextView more = rootView.findViewById(R.id.more);
      if (more == null) {
        break missingId;
      }

      id = R.id.network;
      TextView network = rootView.findViewById(R.id.network);
      if (network == null) {
        break missingId;
      }

      id = R.id.parent;
      UnTouchLinearLayout parent = rootView.findViewById(R.id.parent);
      if (parent == null) {
        break missingId;
      }

      id = R.id.share;
      TextView share = rootView.findViewById(R.id.share);
      if (share == null) {
        break missingId;
      }

      id = R.id.time;
      TextClock time = rootView.findViewById(R.id.time);
      if (time == null) {
        break missingId;
      }

      // Example: with every view up to time present but no title, id is R.id.title when the block
      // breaks, the message names title, and title_space and together are never searched.
      id = R.id.title;
      TextView title = rootView.findViewById(R.id.title);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_space;
      Space titleSpace = rootView.findViewById(R.id.title_space);
      if (titleSpace == null) {
        break missingId;
      }

      id = R.id.together;
      ImageView together = rootView.findViewById(R.id.together);
      if (together == null) {
        break missingId;
      }

      return new LayerTopBarBinding((FrameLayout) rootView, back, battery, batteryBg,
          batteryProgress, bg, more, network, parent, share, time, title, titleSpace, together);
    }
    // Reached only after a break; getResourceName converts id to its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
