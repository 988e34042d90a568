/*
 * Wraps the title layout: a linear root holding a name text, a score text, a tag row, a remind
 * icon text, an animation view for the remind image and a remind button view. inflate turns the
 * layout into views and calls bind, which finds every child by id and passes them with the root to
 * the private constructor. All fields are final, so a binding keeps referring to the views it was
 * built with.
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
 * Binding of title.xml.
 */
public final class TitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView detailInfoName;

  @NonNull
  public final TextView detailInfoScore;

  /**
   * This field is typed as LinearLayout, so children can be added to or removed from the tag row
   * directly through it.
   */
  @NonNull
  public final LinearLayout detailInfoTag;

  @NonNull
  public final TextView detailIconRemindIcon;

  @NonNull
  public final LottieAnimationView detailIconRemindImg;

  @NonNull
  public final View remindButton;

  private TitleBinding(@NonNull LinearLayout rootView, @NonNull TextView detailInfoName, @NonNull TextView detailInfoScore, @NonNull LinearLayout detailInfoTag, @NonNull TextView detailIconRemindIcon, @NonNull LottieAnimationView detailIconRemindImg, @NonNull View remindButton) {
    this.rootView = rootView;
    this.detailInfoName = detailInfoName;
    this.detailInfoScore = detailInfoScore;
    this.detailInfoTag = detailInfoTag;
    this.detailIconRemindIcon = detailIconRemindIcon;
    this.detailIconRemindImg = detailIconRemindImg;
    this.remindButton = remindButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // bind casts the layout's root, so it must be a LinearLayout. When a parent is given, the root
    // takes its layout params from that parent even though it is not attached here.
    View root = inflater.inflate(R.layout.title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleBinding bind(@NonNull View rootView) {
    TextView detailInfoName = rootView.findViewById(R.id.detail_info_name);
    TextView detailInfoScore = rootView.findViewById(R.id.detail_info_score);
    LinearLayout detailInfoTag = rootView.findViewById(R.id.detail_info_tag);
    TextView detailIconRemindIcon = rootView.findViewById(R.id.detail_icon_remind_icon);
    LottieAnimationView detailIconRemindImg = rootView.findViewById(R.id.detail_icon_remind_img);
    View remindButton = rootView.findViewById(R.id.remind_button);
    return new TitleBinding((LinearLayout) rootView, detailInfoName, detailInfoScore, detailInfoTag, detailIconRemindIcon, detailIconRemindImg, remindButton);
  }
}
