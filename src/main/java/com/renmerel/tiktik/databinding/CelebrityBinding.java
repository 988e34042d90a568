/*
 * Inflates or wraps the celebrity layout, holding its LinearLayout root and a RecyclerView found
 * under celebrity_list. The inflate methods build the tree and call bind, which does the lookup.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * Binding of celebrity.xml.
 */
public final class CelebrityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView celebrityList;

  private CelebrityBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView celebrityList) {
    this.rootView = rootView;
    this.celebrityList = celebrityList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CelebrityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CelebrityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false lets a non-null parent supply layout parameters without attaching the
    // view. If attachToParent is true and parent is null, NullPointerException is thrown.
    View root = inflater.inflate(R.layout.celebrity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CelebrityBinding bind(@NonNull View rootView) {
    // The lookup returns null if no view under the root has this id, and the result is stored
    // without a check.
    RecyclerView celebrityList = rootView.findViewById(R.id.celebrity_list);
    return new CelebrityBinding((LinearLayout) rootView, celebrityList);
  }
}
