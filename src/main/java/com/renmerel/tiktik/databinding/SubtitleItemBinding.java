/*
 * Binds the subtitle_item layout, a LinearLayout with two TextViews, name and type. inflate
 * creates the row and bind resolves both views by id, so the row can be filled by setting text on
 * the fields.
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
 * Binding of subtitle_item.xml.
 */
public final class SubtitleItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView type;

  private SubtitleItemBinding(@NonNull LinearLayout rootView, @NonNull TextView name, @NonNull TextView type) {
    this.rootView = rootView;
    this.name = name;
    this.type = type;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubtitleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubtitleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the parent only supplies layout parameters. Attaching waits
    // for the check below and needs a non-null parent.
    View root = inflater.inflate(R.layout.subtitle_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubtitleItemBinding bind(@NonNull View rootView) {
    TextView name = rootView.findViewById(R.id.name);
    TextView type = rootView.findViewById(R.id.type);
    // The cast requires a LinearLayout root.
    return new SubtitleItemBinding((LinearLayout) rootView, name, type);
  }
}
