/*
 * Wraps the tag_item layout, a linear root with an arrow text, a tag container and a tag name, and
 * keeps each child found by id so callers read fields instead of searching the tree. inflate
 * builds the tree and hands it to bind; bind alone wraps a tree built elsewhere.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * Binding of tag_item.xml.
 */
public final class TagItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView arrow;

  @NonNull
  public final View tagContainer;

  @NonNull
  public final TextView tagName;

  private TagItemBinding(@NonNull LinearLayout rootView, @NonNull TextView arrow, @NonNull View tagContainer, @NonNull TextView tagName) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.tagContainer = tagContainer;
    this.tagName = tagName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater drops the root's own layout_ attributes, and whoever adds the
    // view later supplies its layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tag_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagItemBinding bind(@NonNull View rootView) {
    TextView arrow = rootView.findViewById(R.id.arrow);
    View tagContainer = rootView.findViewById(R.id.tag_container);
    TextView tagName = rootView.findViewById(R.id.tag_name);
    // The root is cast to LinearLayout, so bind throws ClassCastException for a root view of any
    // other type.
    return new TagItemBinding((LinearLayout) rootView, arrow, tagContainer, tagName);
  }
}
