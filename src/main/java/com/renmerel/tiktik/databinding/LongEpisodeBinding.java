/*
 * Wraps the long_episode layout, a FrameLayout with a name TextView and a background View, in
 * typed fields. It has the same fields as SortEpisodeBinding; inflate creates the tree and bind
 * fills the fields by id.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * Binding of long_episode.xml.
 */
public final class LongEpisodeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView name;

  /**
   * Plain View type, so its look is set through View methods only.
   */
  @NonNull
  public final View background;

  private LongEpisodeBinding(@NonNull FrameLayout rootView, @NonNull TextView name, @NonNull View background) {
    this.rootView = rootView;
    this.name = name;
    this.background = background;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LongEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LongEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the check below, so a caller that asks for attachment must pass a
    // non-null parent.
    View root = inflater.inflate(R.layout.long_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LongEpisodeBinding bind(@NonNull View rootView) {
    TextView name = rootView.findViewById(R.id.name);
    View background = rootView.findViewById(R.id.background);
    // A root that is not a FrameLayout makes this cast throw ClassCastException.
    return new LongEpisodeBinding((FrameLayout) rootView, name, background);
  }
}
