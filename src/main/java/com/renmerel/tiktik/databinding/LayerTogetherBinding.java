/*
 * Binds the together layout, a FrameLayout root holding the create_room button and a RecyclerView
 * list. inflate creates the tree and hands it to bind. bind looks up both children in order and
 * either returns a binding with both or throws, naming the first missing id. The fields are final,
 * so a binding stays tied to one view tree.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * 多人 相关
 */
public final class LayerTogetherBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button createRoom;

  @NonNull
  public final RecyclerView list;

  private LayerTogetherBinding(@NonNull FrameLayout rootView, @NonNull Button createRoom,
      @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.createRoom = createRoom;
    this.list = list;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayerTogetherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayerTogetherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching through addView rather than through inflate keeps parent only as the source of
    // layout params; with attachToParent true, a null parent makes addView throw
    // NullPointerException.
    View root = inflater.inflate(R.layout.layer_together, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayerTogetherBinding bind(@NonNull View rootView) {
    // Example: if create_room is found but list is not, id holds R.id.list when the block is left,
    // so the message names list.
    int id;
    missingId: {
      id = R.id.create_room;
      Button createRoom = rootView.findViewById(R.id.create_room);
      if (createRoom == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = rootView.findViewById(R.id.list);
      if (list == null) {
        break missingId;
      }

      // The root must be a FrameLayout; another root type throws ClassCastException here.
      return new LayerTogetherBinding((FrameLayout) rootView, createRoom, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
