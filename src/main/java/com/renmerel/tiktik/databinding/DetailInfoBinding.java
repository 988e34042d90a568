/*
 * Binds the detail_info layout. Its views include an ExpandTextView from the project's widget
 * package, an avatar image, a name text view and two views typed as plain View. inflate builds the
 * tree, and bind finds each view by id and stores it in a final field for the caller to fill in.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.renmerel.tiktik.widget.expandtext.ExpandTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * Binding of detail_info.xml.
 */
public final class DetailInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared with the concrete ExpandTextView type, so that class's own methods can be called
   * directly. bind's lookup throws ClassCastException if the layout places another class at this
   * id.
   */
  @NonNull
  public final ExpandTextView detailInfoIntroduction;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView detailInfoUpName;

  @NonNull
  public final View detailInfoUp;

  @NonNull
  public final View reportButton;

  /**
   * detailInfoUp and reportButton are kept as View, so only View methods apply to them without a
   * cast.
   */
  private DetailInfoBinding(@NonNull LinearLayout rootView, @NonNull ExpandTextView detailInfoIntroduction, @NonNull ImageView avatar, @NonNull TextView detailInfoUpName, @NonNull View detailInfoUp, @NonNull View reportButton) {
    this.rootView = rootView;
    this.detailInfoIntroduction = detailInfoIntroduction;
    this.avatar = avatar;
    this.detailInfoUpName = detailInfoUpName;
    this.detailInfoUp = detailInfoUp;
    this.reportButton = reportButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, LayoutInflater returns the layout's own root instead of parent,
    // which is the view bind expects to cast to LinearLayout.
    View root = inflater.inflate(R.layout.detail_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailInfoBinding bind(@NonNull View rootView) {
    ExpandTextView detailInfoIntroduction = rootView.findViewById(R.id.detail_info_introduction);
    ImageView avatar = rootView.findViewById(R.id.avatar);
    TextView detailInfoUpName = rootView.findViewById(R.id.detail_info_up_name);
    View detailInfoUp = rootView.findViewById(R.id.detail_info_up);
    View reportButton = rootView.findViewById(R.id.report_button);
    return new DetailInfoBinding((LinearLayout) rootView, detailInfoIntroduction, avatar, detailInfoUpName, detailInfoUp, reportButton);
  }
}
