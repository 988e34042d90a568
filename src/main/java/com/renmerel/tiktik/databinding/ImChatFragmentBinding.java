/*
 * Holds the views of the im_chat_fragment layout under a ConstraintLayout root: a background
 * image, a RelativeLayout holding member information, a count text, a RecyclerView, an invite text
 * and an IMChatView. inflate builds the tree from the layout resource and passes the root to bind.
 * bind finds the six children by id and hands them to the private constructor, so every field
 * refers to a view inside that one root.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.renmerel.tiktik.page.detail.im.ui.IMChatView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * Binding of im_chat_fragment.xml.
 */
public final class ImChatFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBg;

  /**
   * Kept as RelativeLayout, so callers reach its children only through their own ids or through
   * this container.
   */
  @NonNull
  public final RelativeLayout rlImMemmber;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TextView tvInvite;

  /**
   * This app's own chat view class; bind gets it through the generic findViewById, so the view at
   * im_chat_view must be an IMChatView or the assignment throws ClassCastException.
   */
  @NonNull
  public final IMChatView imChatView;

  private ImChatFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBg, @NonNull RelativeLayout rlImMemmber, @NonNull TextView tvCount, @NonNull RecyclerView recycler, @NonNull TextView tvInvite, @NonNull IMChatView imChatView) {
    this.rootView = rootView;
    this.ivBg = ivBg;
    this.rlImMemmber = rlImMemmber;
    this.tvCount = tvCount;
    this.recycler = recycler;
    this.tvInvite = tvInvite;
    this.imChatView = imChatView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImChatFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImChatFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; the addView below attaches the root and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.im_chat_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImChatFragmentBinding bind(@NonNull View rootView) {
    ImageView ivBg = rootView.findViewById(R.id.iv_bg);
    RelativeLayout rlImMemmber = rootView.findViewById(R.id.rl_im_memmber);
    TextView tvCount = rootView.findViewById(R.id.tv_count);
    RecyclerView recycler = rootView.findViewById(R.id.recycler);
    TextView tvInvite = rootView.findViewById(R.id.tv_invite);
    IMChatView imChatView = rootView.findViewById(R.id.im_chat_view);
    // The root must itself be a ConstraintLayout, so bind rejects a view of any other class with
    // ClassCastException.
    return new ImChatFragmentBinding((ConstraintLayout) rootView, ivBg, rlImMemmber, tvCount, recycler, tvInvite, imChatView);
  }
}
