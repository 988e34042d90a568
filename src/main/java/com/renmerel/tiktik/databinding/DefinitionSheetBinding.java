/*
 * Gathers the definition_sheet layout's views: a LinearLayout root, an inner LinearLayout named
 * itemList and a cancel text view. itemList is a plain LinearLayout rather than a RecyclerView, so
 * anything shown in it must be added by the caller as child views. inflate builds the tree and
 * bind resolves both ids once.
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
 * Binding of definition_sheet.xml.
 */
public final class DefinitionSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout itemList;

  @NonNull
  public final TextView cancel;

  private DefinitionSheetBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout itemList, @NonNull TextView cancel) {
    this.rootView = rootView;
    this.itemList = itemList;
    this.cancel = cancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DefinitionSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DefinitionSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.definition_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DefinitionSheetBinding bind(@NonNull View rootView) {
    // bind resolves both views from whatever root it is given, which may come from either inflate
    // overload or from a tree inflated by other code.
    LinearLayout itemList = rootView.findViewById(R.id.item_list);
    TextView cancel = rootView.findViewById(R.id.cancel);
    // The cast throws ClassCastException if the root handed to bind is not a LinearLayout.
    return new DefinitionSheetBinding((LinearLayout) rootView, itemList, cancel);
  }
}
