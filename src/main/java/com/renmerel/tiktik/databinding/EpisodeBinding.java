/*
 * Binds the episode layout: a LinearLayout root with an episodeTitle text view, a text view with
 * id more_button and a RecyclerView with id episode_list. inflate builds the tree and bind
 * resolves the three ids once. The caller supplies the RecyclerView's adapter and layout manager.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * Binding of episode.xml.
 */
public final class EpisodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView episodeTitle;

  @NonNull
  public final TextView moreButton;

  /**
   * Only this field is a RecyclerView. moreButton is a TextView, so its click handling is set as
   * on any other view.
   */
  @NonNull
  public final RecyclerView episodeList;

  private EpisodeBinding(@NonNull LinearLayout rootView, @NonNull TextView episodeTitle, @NonNull TextView moreButton, @NonNull RecyclerView episodeList) {
    this.rootView = rootView;
    this.episodeTitle = episodeTitle;
    this.moreButton = moreButton;
    this.episodeList = episodeList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpisodeBinding bind(@NonNull View rootView) {
    TextView episodeTitle = rootView.findViewById(R.id.episode_title);
    TextView moreButton = rootView.findViewById(R.id.more_button);
    RecyclerView episodeList = rootView.findViewById(R.id.episode_list);
    // The cast throws ClassCastException if the root passed to bind is not a LinearLayout.
    return new EpisodeBinding((LinearLayout) rootView, episodeTitle, moreButton, episodeList);
  }
}
