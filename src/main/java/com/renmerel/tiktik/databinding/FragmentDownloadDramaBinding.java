/*
 * Holds the views of the fragment_download_drama layout under a LinearLayout root: a RecyclerView
 * for episodes, two controls typed only as View, and text views for the download heading, the
 * definition choice and the remaining space. inflate builds the tree from the layout resource and
 * bind finds the six children by id before calling the private constructor, so each field is fixed
 * when the binding is created.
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
 * Binding of fragment_download_drama.xml.
 */
public final class FragmentDownloadDramaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView episodeList;

  /**
   * Typed as plain View, so callers can use only View methods such as click listeners, whatever
   * widget the layout puts at back_button.
   */
  @NonNull
  public final View backButton;

  @NonNull
  public final TextView myDownloadsText;

  @NonNull
  public final TextView definitionButton;

  /**
   * Also a plain View, so swapping the widget class in the layout needs no change here as long as
   * the id stays.
   */
  @NonNull
  public final View downloadAllButton;

  @NonNull
  public final TextView remainingSpaceText;

  private FragmentDownloadDramaBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView episodeList, @NonNull View backButton, @NonNull TextView myDownloadsText, @NonNull TextView definitionButton, @NonNull View downloadAllButton, @NonNull TextView remainingSpaceText) {
    this.rootView = rootView;
    this.episodeList = episodeList;
    this.backButton = backButton;
    this.myDownloadsText = myDownloadsText;
    this.definitionButton = definitionButton;
    this.downloadAllButton = downloadAllButton;
    this.remainingSpaceText = remainingSpaceText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDownloadDramaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDownloadDramaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the inflater still uses the parent to build layout parameters for
    // the root; the addView below attaches it and requires a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.fragment_download_drama, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDownloadDramaBinding bind(@NonNull View rootView) {
    RecyclerView episodeList = rootView.findViewById(R.id.episode_list);
    View backButton = rootView.findViewById(R.id.back_button);
    TextView myDownloadsText = rootView.findViewById(R.id.my_downloads_text);
    TextView definitionButton = rootView.findViewById(R.id.definition_button);
    View downloadAllButton = rootView.findViewById(R.id.download_all_button);
    TextView remainingSpaceText = rootView.findViewById(R.id.remaining_space_text);
    return new FragmentDownloadDramaBinding((LinearLayout) rootView, episodeList, backButton, myDownloadsText, definitionButton, downloadAllButton, remainingSpaceText);
  }
}
