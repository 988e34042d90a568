/*
 * Gives typed access to the fragment_chat_search layout: an avatar image and two text views under
 * a LinearLayout root. Creation runs inflate, then bind, then the private constructor, and bind
 * also accepts a root inflated elsewhere if it carries the same ids.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * Binding of fragment_chat_search.xml.
 */
public final class FragmentChatSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView searchHint;

  @NonNull
  public final TextView searchInvite;

  private FragmentChatSearchBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatar, @NonNull TextView searchHint, @NonNull TextView searchInvite) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.searchHint = searchHint;
    this.searchInvite = searchInvite;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the root gets no layout parameters from a container
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_chat_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatSearchBinding bind(@NonNull View rootView) {
    // Each lookup searches the root and all its descendants by id, so the three children may sit
    // at any depth inside the layout.
    ImageView avatar = rootView.findViewById(R.id.avatar);
    TextView searchHint = rootView.findViewById(R.id.search_hint);
    TextView searchInvite = rootView.findViewById(R.id.search_invite);
    // The root must itself be a LinearLayout, or this cast throws ClassCastException.
    return new FragmentChatSearchBinding((LinearLayout) rootView, avatar, searchHint, searchInvite);
  }
}
