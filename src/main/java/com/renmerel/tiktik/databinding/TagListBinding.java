/*
 * Wraps the tag_list layout: a frame root holding one recycler view. inflate creates the tree and
 * passes it to bind, which finds the list by id and stores it with the root.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * Binding of tag_list.xml.
 */
public final class TagListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView tagList;

  private TagListBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView tagList) {
    this.rootView = rootView;
    this.tagList = tagList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tag_list, parent, false);
    // When attaching, parent is required: addView on a null parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagListBinding bind(@NonNull View rootView) {
    // findViewById searches rootView and all its descendants, so bind works on any tree whose root
    // is a FrameLayout holding a view with this id.
    RecyclerView tagList = rootView.findViewById(R.id.tag_list);
    return new TagListBinding((FrameLayout) rootView, tagList);
  }
}
