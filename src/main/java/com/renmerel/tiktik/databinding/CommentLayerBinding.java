/*
 * Holds the views of the comment_layer layout, whose root is a FrameLayout holding two text views.
 * inflate creates the tree and bind resolves toggle and commentCount by id once. Callers then
 * update these views through the fields instead of searching the hierarchy each time.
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
 * Binding of comment_layer.xml.
 */
public final class CommentLayerBinding implements ViewBinding {
  /**
   * Typed as FrameLayout, unlike the LinearLayout roots of most bindings in this package. getRoot
   * returns this type, so code that places the root elsewhere receives the FrameLayout directly.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView toggle;

  @NonNull
  public final TextView commentCount;

  private CommentLayerBinding(@NonNull FrameLayout rootView, @NonNull TextView toggle, @NonNull TextView commentCount) {
    this.rootView = rootView;
    this.toggle = toggle;
    this.commentCount = commentCount;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentLayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommentLayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.comment_layer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentLayerBinding bind(@NonNull View rootView) {
    TextView toggle = rootView.findViewById(R.id.toggle);
    TextView commentCount = rootView.findViewById(R.id.comment_count);
    return new CommentLayerBinding((FrameLayout) rootView, toggle, commentCount);
  }
}
