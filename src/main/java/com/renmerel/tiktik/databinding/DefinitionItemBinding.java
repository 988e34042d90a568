/*
 * Binds one definition_item layout: a LinearLayout with a definitionName text view and a second
 * text view with id cached_label. The row can be inflated on its own, or through the
 * three-argument inflate against a parent. Either way, bind stores the two lookups for reuse.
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
 * Binding of definition_item.xml.
 */
public final class DefinitionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView definitionName;

  @NonNull
  public final TextView cachedLabel;

  /**
   * Keeping the looked-up views in fields lets a caller put new data into the same row views
   * without searching for them again.
   */
  private DefinitionItemBinding(@NonNull LinearLayout rootView, @NonNull TextView definitionName, @NonNull TextView cachedLabel) {
    this.rootView = rootView;
    this.definitionName = definitionName;
    this.cachedLabel = cachedLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DefinitionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DefinitionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false gives the row layout parameters suited to
    // the parent's type. Adding the row to the parent is left to the flag check below.
    View root = inflater.inflate(R.layout.definition_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DefinitionItemBinding bind(@NonNull View rootView) {
    TextView definitionName = rootView.findViewById(R.id.definition_name);
    TextView cachedLabel = rootView.findViewById(R.id.cached_label);
    return new DefinitionItemBinding((LinearLayout) rootView, definitionName, cachedLabel);
  }
}
