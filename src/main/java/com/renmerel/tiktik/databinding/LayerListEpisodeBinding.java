/*
 * Wraps the layer_list_episode layout so callers reach its two RecyclerViews, list and tab,
 * through fields instead of repeated lookups. Either inflate overload builds the view tree and
 * hands it to bind, which finds both children and only then constructs the holder. bind can also
 * be called directly on a tree inflated elsewhere. An absent child ends in a NullPointerException
 * that names it.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

public final class LayerListEpisodeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final RecyclerView tab;

  private LayerListEpisodeBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView list,
      @NonNull RecyclerView tab) {
    this.rootView = rootView;
    this.list = list;
    this.tab = tab;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayerListEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When a parent is given but attachToParent is false, the inflater still takes layout params
   * from parent. When attachToParent is true, parent must be non-null or addView throws.
   */
  @NonNull
  public static LayerListEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layer_list_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayerListEpisodeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups run in field order, and a break leaves id on the first child not found. For example,
    // with list present and tab absent the message names tab.
    missingId: {
      id = R.id.list;
      RecyclerView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = R.id.tab;
      RecyclerView tab = rootView.findViewById(id);
      if (tab == null) {
        break missingId;
      }

      return new LayerListEpisodeBinding((FrameLayout) rootView, list, tab);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
