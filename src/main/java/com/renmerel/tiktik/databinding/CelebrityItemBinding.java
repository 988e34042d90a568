/*
 * Inflates or wraps the celebrity_item layout, holding its LinearLayout root plus an ImageView and
 * two TextViews found by the ids avatar, name and role. Both inflate methods end in bind, which
 * does the lookups before the constructor stores them.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * Binding of celebrity_item.xml.
 */
public final class CelebrityItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView role;

  private CelebrityItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatar, @NonNull TextView name, @NonNull TextView role) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.name = name;
    this.role = role;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CelebrityItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CelebrityItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the item layout parameters from that parent
    // without attaching it. The view is added below only when attachToParent is true.
    View root = inflater.inflate(R.layout.celebrity_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CelebrityItemBinding bind(@NonNull View rootView) {
    ImageView avatar = rootView.findViewById(R.id.avatar);
    // name and role are both TextViews, so swapping their ids would still compile. Each lookup
    // returns null when its id is absent.
    TextView name = rootView.findViewById(R.id.name);
    TextView role = rootView.findViewById(R.id.role);
    return new CelebrityItemBinding((LinearLayout) rootView, avatar, name, role);
  }
}
