/*
 * Binds the views of action_sheet: a LinearLayout root holding a RecyclerView for the list and a
 * cancel TextView. Both inflate overloads hand the inflated view to bind, which finds the two
 * children by id and casts the root. inflate(inflater) passes a null parent, so nothing is
 * attached and the root gets no layout params from a parent.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * Binding of action_sheet.xml.
 */
public final class ActionSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView cancel;

  private ActionSheetBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView, @NonNull TextView cancel) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.cancel = cancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching is done by hand below, and a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.action_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionSheetBinding bind(@NonNull View rootView) {
    RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
    TextView cancel = rootView.findViewById(R.id.cancel);
    // The layout's root has to be a LinearLayout for this cast to succeed; otherwise it throws
    // ClassCastException.
    return new ActionSheetBinding((LinearLayout) rootView, recyclerView, cancel);
  }
}
