/*
 * Binds the profile_sheet layout: a FrameLayout root holding a content LinearLayout, an avatar
 * image, a name, three LinearLayout groups and two TextViews, more and homepage. bind looks up all
 * eight children by id in one pass. The inflate overloads hand it the freshly inflated root, so a
 * caller gets every view from a single call.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * Binding of profile_sheet.xml.
 */
public final class ProfileSheetBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView name;

  /**
   * Held as a LinearLayout, so callers get the whole group rather than a single text or icon
   * inside it.
   */
  @NonNull
  public final LinearLayout followButton;

  @NonNull
  public final LinearLayout followStatus;

  @NonNull
  public final LinearLayout intimacyLayout;

  @NonNull
  public final TextView more;

  @NonNull
  public final TextView homepage;

  /**
   * Private; bind is the only caller, passing the root and the eight looked-up children in
   * declaration order.
   */
  private ProfileSheetBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout content, @NonNull ImageView avatar, @NonNull TextView name, @NonNull LinearLayout followButton, @NonNull LinearLayout followStatus, @NonNull LinearLayout intimacyLayout, @NonNull TextView more, @NonNull TextView homepage) {
    this.rootView = rootView;
    this.content = content;
    this.avatar = avatar;
    this.name = name;
    this.followButton = followButton;
    this.followStatus = followStatus;
    this.intimacyLayout = intimacyLayout;
    this.more = more;
    this.homepage = homepage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the parent only lends layout parameters. The sheet is added
    // below when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.profile_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileSheetBinding bind(@NonNull View rootView) {
    LinearLayout content = rootView.findViewById(R.id.content);
    ImageView avatar = rootView.findViewById(R.id.avatar);
    TextView name = rootView.findViewById(R.id.name);
    LinearLayout followButton = rootView.findViewById(R.id.follow_button);
    LinearLayout followStatus = rootView.findViewById(R.id.follow_status);
    LinearLayout intimacyLayout = rootView.findViewById(R.id.intimacy_layout);
    TextView more = rootView.findViewById(R.id.more);
    TextView homepage = rootView.findViewById(R.id.homepage);
    // Fails with ClassCastException if the root is not a FrameLayout.
    return new ProfileSheetBinding((FrameLayout) rootView, content, avatar, name, followButton, followStatus, intimacyLayout, more, homepage);
  }
}
