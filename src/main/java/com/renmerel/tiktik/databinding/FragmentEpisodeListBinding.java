/*
 * Holds the views of the fragment_episode_list layout: a back control and two RecyclerViews, one
 * for episodes and one for tabs, under a LinearLayout root. inflate builds the tree from the
 * layout resource and bind finds each child by id and passes it to the private constructor.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * Binding of fragment_episode_list.xml.
 */
public final class FragmentEpisodeListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View backButton;

  @NonNull
  public final RecyclerView episodeList;

  /**
   * A second RecyclerView beside episodeList; each one needs its own adapter and layout manager
   * from the caller.
   */
  @NonNull
  public final RecyclerView tabList;

  private FragmentEpisodeListBinding(@NonNull LinearLayout rootView, @NonNull View backButton, @NonNull RecyclerView episodeList, @NonNull RecyclerView tabList) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.episodeList = episodeList;
    this.tabList = tabList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEpisodeListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root starts without parent-derived layout parameters until the
    // caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEpisodeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_episode_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEpisodeListBinding bind(@NonNull View rootView) {
    // Each lookup searches the whole tree under the root, so the three ids may sit at any depth in
    // the layout.
    View backButton = rootView.findViewById(R.id.back_button);
    RecyclerView episodeList = rootView.findViewById(R.id.episode_list);
    RecyclerView tabList = rootView.findViewById(R.id.tab_list);
    return new FragmentEpisodeListBinding((LinearLayout) rootView, backButton, episodeList, tabList);
  }
}
