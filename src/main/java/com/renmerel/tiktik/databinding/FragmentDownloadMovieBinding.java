/*
 * Holds the views of the fragment_download_movie layout under a LinearLayout root: a back control
 * typed as View, a RecyclerView for definitions, and two text views for remaining space and the
 * downloads heading. inflate turns the layout resource into a view tree and bind finds the four
 * children by id before calling the private constructor.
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
 * Binding of fragment_download_movie.xml.
 */
public final class FragmentDownloadMovieBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Kept as plain View, so only View methods such as click listeners are available through this
   * field.
   */
  @NonNull
  public final View backButton;

  @NonNull
  public final TextView remainingSpaceText;

  @NonNull
  public final RecyclerView definitionList;

  @NonNull
  public final TextView myDownloadsText;

  private FragmentDownloadMovieBinding(@NonNull LinearLayout rootView, @NonNull View backButton, @NonNull TextView remainingSpaceText, @NonNull RecyclerView definitionList, @NonNull TextView myDownloadsText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.remainingSpaceText = remainingSpaceText;
    this.definitionList = definitionList;
    this.myDownloadsText = myDownloadsText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDownloadMovieBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDownloadMovieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attaching happens through addView below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_download_movie, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDownloadMovieBinding bind(@NonNull View rootView) {
    View backButton = rootView.findViewById(R.id.back_button);
    TextView remainingSpaceText = rootView.findViewById(R.id.remaining_space_text);
    RecyclerView definitionList = rootView.findViewById(R.id.definition_list);
    TextView myDownloadsText = rootView.findViewById(R.id.my_downloads_text);
    // The cast requires the root to be a LinearLayout, so bind works only on the root of this
    // layout or one of the same class with the same ids.
    return new FragmentDownloadMovieBinding((LinearLayout) rootView, backButton, remainingSpaceText, definitionList, myDownloadsText);
  }
}
