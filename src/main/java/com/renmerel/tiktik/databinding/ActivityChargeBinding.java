/*
 * Binds the views of activity_charge: a LinearLayout root with a ViewPager2 and TabLayout, the
 * user's name and avatar, and two text views for gold and silver amounts. Both inflate overloads
 * inflate the layout and hand it to bind, which looks up each of the six children by id and casts
 * the root. inflate(inflater) passes a null parent, so the root is not attached and gets no layout
 * params from a parent. Linking the tabs to the pager is left to the caller.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * Binding of activity_charge.xml.
 */
public final class ActivityChargeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final ImageView avatarView;

  @NonNull
  public final TextView goldView;

  @NonNull
  public final TextView silverView;

  private ActivityChargeBinding(@NonNull LinearLayout rootView, @NonNull ViewPager2 viewPager, @NonNull TabLayout tabLayout, @NonNull TextView nameView, @NonNull ImageView avatarView, @NonNull TextView goldView, @NonNull TextView silverView) {
    this.rootView = rootView;
    this.viewPager = viewPager;
    this.tabLayout = tabLayout;
    this.nameView = nameView;
    this.avatarView = avatarView;
    this.goldView = goldView;
    this.silverView = silverView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here so the parent only supplies layout params; the view is added below,
    // which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_charge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChargeBinding bind(@NonNull View rootView) {
    // findViewById searches the whole tree under the root, so these views can sit at any depth
    // inside the layout.
    ViewPager2 viewPager = rootView.findViewById(R.id.view_pager);
    TabLayout tabLayout = rootView.findViewById(R.id.tab_layout);
    TextView nameView = rootView.findViewById(R.id.name_view);
    ImageView avatarView = rootView.findViewById(R.id.avatar_view);
    TextView goldView = rootView.findViewById(R.id.gold_view);
    TextView silverView = rootView.findViewById(R.id.silver_view);
    // The cast requires the root of activity_charge to be a LinearLayout; otherwise it throws
    // ClassCastException.
    return new ActivityChargeBinding((LinearLayout) rootView, viewPager, tabLayout, nameView, avatarView, goldView, silverView);
  }
}
