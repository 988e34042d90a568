/*
 * Holds the two views of the fragment_theater_list layout, a RecyclerView and a text view named
 * empty, under a FrameLayout root. inflate builds the tree from the layout resource and bind finds
 * both children by id before calling the private constructor. FragmentChangeRoomBinding looks up
 * the same two ids, but each binding searches only its own root, so the two layouts do not
 * interfere.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * Binding of fragment_theater_list.xml.
 */
public final class FragmentTheaterListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TextView empty;

  private FragmentTheaterListBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recycler, @NonNull TextView empty) {
    this.rootView = rootView;
    this.recycler = recycler;
    this.empty = empty;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTheaterListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root has no parent-derived layout parameters until the caller
    // places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTheaterListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by the addView below rather than by the inflater, and a null
    // parent with attachToParent true throws there.
    View root = inflater.inflate(R.layout.fragment_theater_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTheaterListBinding bind(@NonNull View rootView) {
    RecyclerView recycler = rootView.findViewById(R.id.recycler);
    TextView empty = rootView.findViewById(R.id.empty);
    return new FragmentTheaterListBinding((FrameLayout) rootView, recycler, empty);
  }
}
