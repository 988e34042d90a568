/*
 * Inflates or wraps the activity_theater layout, rooted at a ConstraintLayout, and resolves
 * eighteen descendant views by id into public final fields, so callers reach them without doing
 * their own lookups. They include a VideoPlayer, an IMChatLandView, an IMEmojiView, two
 * SwitchCompat toggles, a TabLayout and a ViewPager2. Control runs from either inflate method into
 * bind, which does every lookup and then calls the private constructor once with all the results.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;
import com.renmerel.tiktik.page.detail.im.ui.IMChatLandView;
import com.renmerel.tiktik.page.detail.im.ui.IMEmojiView;
import com.renmerel.tiktik.video.VideoPlayer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * Binding of activity_theater.xml.
 */
public final class ActivityTheaterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This view is looked up by id, and findViewById also checks the root itself, so it is the same
   * object as getRoot only when the root view carries cl_root.
   */
  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final FrameLayout videoParent;

  @NonNull
  public final LinearLayout videoWrap;

  @NonNull
  public final VideoPlayer videoPlayer;

  @NonNull
  public final LinearLayout chat;

  @NonNull
  public final LinearLayout videoTop;

  @NonNull
  public final LinearLayout publicParentLand;

  @NonNull
  public final TextView publicTitleLand;

  @NonNull
  public final SwitchCompat theaterPublicLand;

  @NonNull
  public final IMChatLandView imChatLand;

  @NonNull
  public final IMEmojiView imEmoji;

  @NonNull
  public final LinearLayout llPublicRoom;

  @NonNull
  public final LinearLayout publicParent;

  @NonNull
  public final SwitchCompat theaterPublic;

  @NonNull
  public final TextView changeRoom;

  @NonNull
  public final ConstraintLayout clTab;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Stores the lookups in the order bind passes them. Many of the eighteen child parameters share
   * a type, so swapping two arguments of the same type would still compile and assign the wrong
   * views.
   */
  private ActivityTheaterBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clRoot, @NonNull FrameLayout videoParent, @NonNull LinearLayout videoWrap, @NonNull VideoPlayer videoPlayer, @NonNull LinearLayout chat, @NonNull LinearLayout videoTop, @NonNull LinearLayout publicParentLand, @NonNull TextView publicTitleLand, @NonNull SwitchCompat theaterPublicLand, @NonNull IMChatLandView imChatLand, @NonNull IMEmojiView imEmoji, @NonNull LinearLayout llPublicRoom, @NonNull LinearLayout publicParent, @NonNull SwitchCompat theaterPublic, @NonNull TextView changeRoom, @NonNull ConstraintLayout clTab, @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.clRoot = clRoot;
    this.videoParent = videoParent;
    this.videoWrap = videoWrap;
    this.videoPlayer = videoPlayer;
    this.chat = chat;
    this.videoTop = videoTop;
    this.publicParentLand = publicParentLand;
    this.publicTitleLand = publicTitleLand;
    this.theaterPublicLand = theaterPublicLand;
    this.imChatLand = imChatLand;
    this.imEmoji = imEmoji;
    this.llPublicRoom = llPublicRoom;
    this.publicParent = publicParent;
    this.theaterPublic = theaterPublic;
    this.changeRoom = changeRoom;
    this.clTab = clTab;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTheaterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTheaterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, a non-null parent only shapes layout parameters. When
    // attachToParent is true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_theater, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTheaterBinding bind(@NonNull View rootView) {
    // Each lookup searches rootView and its descendants and returns the first match, or null when
    // the id is absent. The result is passed on without a check, so every id must exist in the
    // inflated tree.
    ConstraintLayout clRoot = rootView.findViewById(R.id.cl_root);
    FrameLayout videoParent = rootView.findViewById(R.id.video_parent);
    LinearLayout videoWrap = rootView.findViewById(R.id.video_wrap);
    // The generic findViewById casts to the declared type, so a view under video_player of another
    // class throws ClassCastException here. The same holds for the custom IM views and the pager
    // below.
    VideoPlayer videoPlayer = rootView.findViewById(R.id.video_player);
    LinearLayout chat = rootView.findViewById(R.id.chat);
    LinearLayout videoTop = rootView.findViewById(R.id.video_top);
    LinearLayout publicParentLand = rootView.findViewById(R.id.public_parent_land);
    TextView publicTitleLand = rootView.findViewById(R.id.public_title_land);
    SwitchCompat theaterPublicLand = rootView.findViewById(R.id.theater_public_land);
    IMChatLandView imChatLand = rootView.findViewById(R.id.im_chat_land);
    IMEmojiView imEmoji = rootView.findViewById(R.id.im_emoji);
    LinearLayout llPublicRoom = rootView.findViewById(R.id.ll_public_room);
    LinearLayout publicParent = rootView.findViewById(R.id.public_parent);
    SwitchCompat theaterPublic = rootView.findViewById(R.id.theater_public);
    TextView changeRoom = rootView.findViewById(R.id.change_room);
    ConstraintLayout clTab = rootView.findViewById(R.id.cl_tab);
    TabLayout tabLayout = rootView.findViewById(R.id.tab_layout);
    ViewPager2 viewPager = rootView.findViewById(R.id.view_pager);
    // This cast throws ClassCastException if the layout's top view is not a ConstraintLayout.
    return new ActivityTheaterBinding((ConstraintLayout) rootView, clRoot, videoParent, videoWrap, videoPlayer, chat, videoTop, publicParentLand, publicTitleLand, theaterPublicLand, imChatLand, imEmoji, llPublicRoom, publicParent, theaterPublic, changeRoom, clTab, tabLayout, viewPager);
  }
}
