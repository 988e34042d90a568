/*
 * Exposes the definition_layer layout, a FrameLayout root around one RecyclerView. inflate creates
 * the tree and bind looks the RecyclerView up by its id. The binding sets neither an adapter nor a
 * layout manager, so the caller must supply both before the list shows any items.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * Binding of definition_layer.xml.
 */
public final class DefinitionLayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView list;

  private DefinitionLayerBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.list = list;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DefinitionLayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DefinitionLayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.definition_layer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DefinitionLayerBinding bind(@NonNull View rootView) {
    // findViewById searches the whole tree below the root, so the RecyclerView need not be a
    // direct child of the FrameLayout.
    RecyclerView list = rootView.findViewById(R.id.list);
    return new DefinitionLayerBinding((FrameLayout) rootView, list);
  }
}
