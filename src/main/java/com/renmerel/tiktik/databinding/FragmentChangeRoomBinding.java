/*
 * Holds the views of the fragment_change_room layout under its LinearLayout root. inflate turns
 * the layout resource into a view tree and passes the root to bind. bind finds five children by id
 * (close, title, toVideo, a RecyclerView and a text view named empty) and keeps them as final
 * fields. Since the constructor is private and called only from bind, the fields never change
 * after creation.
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
 * Binding of fragment_change_room.xml.
 */
public final class FragmentChangeRoomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView close;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView toVideo;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TextView empty;

  private FragmentChangeRoomBinding(@NonNull LinearLayout rootView, @NonNull TextView close, @NonNull TextView title, @NonNull TextView toVideo, @NonNull RecyclerView recycler, @NonNull TextView empty) {
    this.rootView = rootView;
    this.close = close;
    this.title = title;
    this.toVideo = toVideo;
    this.recycler = recycler;
    this.empty = empty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChangeRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChangeRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when the caller asked to attach, so the root gets
    // layout parameters from the parent but is added only by the explicit addView, which throws on
    // a null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_change_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChangeRoomBinding bind(@NonNull View rootView) {
    TextView close = rootView.findViewById(R.id.close);
    TextView title = rootView.findViewById(R.id.title);
    TextView toVideo = rootView.findViewById(R.id.to_video);
    RecyclerView recycler = rootView.findViewById(R.id.recycler);
    TextView empty = rootView.findViewById(R.id.empty);
    // The cast requires the root itself to be a LinearLayout; a view of any other class throws
    // ClassCastException here.
    return new FragmentChangeRoomBinding((LinearLayout) rootView, close, title, toVideo, recycler, empty);
  }
}
