/*
 * Wraps the video_cover layout: a frame root holding a background image, a main image, a back text
 * and a toggle image. inflate builds the tree and passes it to bind, which finds each child by id
 * and stores it in a final field.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * Binding of video_cover.xml.
 */
public final class VideoCoverBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imgBg;

  @NonNull
  public final ImageView img;

  @NonNull
  public final TextView back;

  @NonNull
  public final ImageView toggle;

  private VideoCoverBinding(@NonNull FrameLayout rootView, @NonNull ImageView imgBg, @NonNull ImageView img, @NonNull TextView back, @NonNull ImageView toggle) {
    this.rootView = rootView;
    this.imgBg = imgBg;
    this.img = img;
    this.back = back;
    this.toggle = toggle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoCoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.video_cover, parent, false);
    if (attachToParent) {
      // Attaching happens after inflation, so bind sees the new root and not parent. parent must
      // be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoCoverBinding bind(@NonNull View rootView) {
    ImageView imgBg = rootView.findViewById(R.id.img_bg);
    ImageView img = rootView.findViewById(R.id.img);
    TextView back = rootView.findViewById(R.id.back);
    ImageView toggle = rootView.findViewById(R.id.toggle);
    // The cast throws ClassCastException if rootView is not a FrameLayout, so bind works only on a
    // tree whose root is a FrameLayout.
    return new VideoCoverBinding((FrameLayout) rootView, imgBg, img, back, toggle);
  }
}
