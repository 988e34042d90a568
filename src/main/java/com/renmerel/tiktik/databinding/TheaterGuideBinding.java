/*
 * Holds the views of the theater_guide layout: a linear root with two images, two texts and a
 * button text, each found by id once. inflate, with or without a parent, builds the tree and calls
 * bind. bind can also be called on its own, to wrap a tree that was inflated elsewhere.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * Binding of theater_guide.xml.
 */
public final class TheaterGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView theaterGuideImg1;

  @NonNull
  public final ImageView theaterGuideImg2;

  @NonNull
  public final TextView theaterGuideTv1;

  @NonNull
  public final TextView theaterGuideTv2;

  @NonNull
  public final TextView theaterGuideBtn;

  private TheaterGuideBinding(@NonNull LinearLayout rootView, @NonNull ImageView theaterGuideImg1, @NonNull ImageView theaterGuideImg2, @NonNull TextView theaterGuideTv1, @NonNull TextView theaterGuideTv2, @NonNull TextView theaterGuideBtn) {
    this.rootView = rootView;
    this.theaterGuideImg1 = theaterGuideImg1;
    this.theaterGuideImg2 = theaterGuideImg2;
    this.theaterGuideTv1 = theaterGuideTv1;
    this.theaterGuideTv2 = theaterGuideTv2;
    this.theaterGuideBtn = theaterGuideBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TheaterGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TheaterGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the returned view as the layout's root. With true, inflate would return
    // parent instead, and the cast in bind would be applied to the wrong view.
    View root = inflater.inflate(R.layout.theater_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TheaterGuideBinding bind(@NonNull View rootView) {
    ImageView theaterGuideImg1 = rootView.findViewById(R.id.theater_guide_img1);
    ImageView theaterGuideImg2 = rootView.findViewById(R.id.theater_guide_img2);
    TextView theaterGuideTv1 = rootView.findViewById(R.id.theater_guide_tv1);
    TextView theaterGuideTv2 = rootView.findViewById(R.id.theater_guide_tv2);
    TextView theaterGuideBtn = rootView.findViewById(R.id.theater_guide_btn);
    // All five lookups run here, once. The binding then holds the found views in final fields for
    // as long as it lives, so later reads do no searching.
    return new TheaterGuideBinding((LinearLayout) rootView, theaterGuideImg1, theaterGuideImg2, theaterGuideTv1, theaterGuideTv2, theaterGuideBtn);
  }
}
