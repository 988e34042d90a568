/*
 * Binds the together top bar layout to typed fields for its back, parent, title, toggle and
 * rob_host views, with the FrameLayout root also serving as the bg field. inflate produces the
 * tree and passes it to bind. bind searches the five child ids in a fixed order, stops at the
 * first one absent and throws with that id's resource name. Every field is final and set at
 * construction.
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

import com.renmerel.tiktik.widget.placeholder.UnTouchLinearLayout;
import com.isicristob.mirror.R;

/**
 * 多人 相关 - 顶部边栏
 */
public final class LayerTogetherTopBarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView back;

  /**
   * Same object as the root returned by getRoot; the tree holds no separate bg view.
   */
  @NonNull
  public final FrameLayout bg;

  /**
   * Unrelated to the parent parameter of inflate, which is the container the layout is added to.
   */
  @NonNull
  public final UnTouchLinearLayout parent;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView toggle;

  @NonNull
  public final TextView robHost;

  private LayerTogetherTopBarBinding(@NonNull FrameLayout rootView, @NonNull TextView back,
      @NonNull FrameLayout bg, @NonNull UnTouchLinearLayout parent, @NonNull TextView title,
      @NonNull TextView toggle, @NonNull TextView robHost) {
    this.rootView = rootView;
    this.back = back;
    this.bg = bg;
    this.parent = parent;
    this.title = title;
    this.toggle = toggle;
    this.robHost = robHost;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayerTogetherTopBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayerTogetherTopBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layer_together_top_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayerTogetherTopBarBinding bind(@NonNull View rootView) {
    int id;
    // The block is exited by break on the first null lookup, and id then holds that lookup's id;
    // for example, a missing toggle leaves id at R.id.toggle, and rob_host is never searched.
    missingId: {
      id = R.id.back;
      TextView back = rootView.findViewById(R.id.back);
      if (back == null) {
        break missingId;
      }

      // bg needs no lookup and sets no id because it is the root itself; a root that is not a
      // FrameLayout throws ClassCastException here, before parent is looked up.
      FrameLayout bg = (FrameLayout) rootView;

      id = R.id.parent;
      UnTouchLinearLayout parent = rootView.findViewById(R.id.parent);
      if (parent == null) {
        break missingId;
      }

      // title is looked up by R.id.title, so the layout's title view must carry that
      // id value.
      id = R.id.title;
      TextView title = rootView.findViewById(R.id.title);
      if (title == null) {
        break missingId;
      }

      id = R.id.toggle;
      TextView toggle = rootView.findViewById(R.id.toggle);
      if (toggle == null) {
        break missingId;
      }

      id = R.id.rob_host;
      TextView robHost = rootView.findViewById(R.id.rob_host);
      if (robHost == null) {
        break missingId;
      }

      return new LayerTogetherTopBarBinding((FrameLayout) rootView, back, bg, parent, title, toggle, robHost);
    }
    // getResourceName turns the numeric id into its full resource name, so the exception names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
