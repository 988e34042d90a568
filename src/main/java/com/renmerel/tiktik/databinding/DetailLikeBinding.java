/*
 * Wraps the detail_like layout, which consists of one TextView and nothing else. getRoot returns
 * that TextView, and there are no other fields. inflate creates the view and optionally adds it to
 * parent, and bind only casts it.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * Binding of detail_like.xml.
 */
public final class DetailLikeBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private DetailLikeBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailLikeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailLikeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.detail_like, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailLikeBinding bind(@NonNull View rootView) {
    // Any view that is not a TextView fails here with ClassCastException, so bind accepts only
    // roots of this layout's shape.
    return new DetailLikeBinding((TextView) rootView);
  }
}
