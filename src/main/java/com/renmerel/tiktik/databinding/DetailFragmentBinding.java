/*
 * Collects the eleven views of the detail_fragment layout under one object, so the code that fills
 * the screen can reach them by field. inflate builds the tree and calls bind, which runs one
 * findViewById per id. bind then passes the results to the private constructor in a fixed order.
 * Some fields, such as back and upLayout, are typed as plain View, so only View methods like click
 * listeners and visibility are available on them without a cast.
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
 * Binding of detail_fragment.xml.
 */
public final class DetailFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as View, so the layout may use any widget class for this id; bind assigns the lookup
   * without a narrower type.
   */
  @NonNull
  public final View back;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView upAvatar;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView aliasName;

  @NonNull
  public final TextView upName;

  @NonNull
  public final View upLayout;

  @NonNull
  public final TextView score;

  @NonNull
  public final TextView years;

  @NonNull
  public final TextView types;

  @NonNull
  public final TextView description;

  /**
   * The argument order must match the call in bind. Several parameters share the type TextView or
   * ImageView, so swapping two of them would still compile but would wire fields to the wrong
   * views.
   */
  private DetailFragmentBinding(@NonNull LinearLayout rootView, @NonNull View back, @NonNull ImageView image, @NonNull ImageView upAvatar, @NonNull TextView name, @NonNull TextView aliasName, @NonNull TextView upName, @NonNull View upLayout, @NonNull TextView score, @NonNull TextView years, @NonNull TextView types, @NonNull TextView description) {
    this.rootView = rootView;
    this.back = back;
    this.image = image;
    this.upAvatar = upAvatar;
    this.name = name;
    this.aliasName = aliasName;
    this.upName = upName;
    this.upLayout = upLayout;
    this.score = score;
    this.years = years;
    this.types = types;
    this.description = description;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.detail_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailFragmentBinding bind(@NonNull View rootView) {
    // findViewById is generic, so each lookup takes the type of the local variable it is assigned
    // to. If the view at an id is of another class, the assignment throws ClassCastException.
    View back = rootView.findViewById(R.id.back);
    ImageView image = rootView.findViewById(R.id.image);
    ImageView upAvatar = rootView.findViewById(R.id.up_avatar);
    TextView name = rootView.findViewById(R.id.name);
    TextView aliasName = rootView.findViewById(R.id.alias_name);
    TextView upName = rootView.findViewById(R.id.up_name);
    View upLayout = rootView.findViewById(R.id.up_layout);
    TextView score = rootView.findViewById(R.id.score);
    TextView years = rootView.findViewById(R.id.years);
    TextView types = rootView.findViewById(R.id.types);
    TextView description = rootView.findViewById(R.id.description);
    return new DetailFragmentBinding((LinearLayout) rootView, back, image, upAvatar, name, aliasName, upName, upLayout, score, years, types, description);
  }
}
