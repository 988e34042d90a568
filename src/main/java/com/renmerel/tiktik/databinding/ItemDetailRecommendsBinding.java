/*
 * Gives typed access to the views of the item_detail_recommends layout: an image, a title, two
 * LinearLayout groups, an uploader name and picture, and four info tags. bind looks up the plain
 * views by id and turns each of the four tag containers into its own DetailInfoTagBinding. As a
 * result, score, year, area and type expose the tag layout's fields rather than a raw View. The
 * inflate overloads feed the inflated root into bind.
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
 * Binding of item_detail_recommends.xml.
 */
public final class ItemDetailRecommendsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout up;

  @NonNull
  public final LinearLayout tags;

  @NonNull
  public final TextView upName;

  @NonNull
  public final ImageView upImg;

  /**
   * Four nested bindings, one per tag; each wraps the view found under its own id in this layout.
   */
  @NonNull
  public final DetailInfoTagBinding score;

  @NonNull
  public final DetailInfoTagBinding year;

  @NonNull
  public final DetailInfoTagBinding area;

  @NonNull
  public final DetailInfoTagBinding type;

  /**
   * Fields are assigned in a different order from the parameters, which has no effect because
   * nothing reads them during construction.
   */
  private ItemDetailRecommendsBinding(@NonNull LinearLayout rootView, @NonNull ImageView image, @NonNull TextView title, @NonNull LinearLayout up, @NonNull LinearLayout tags, @NonNull TextView upName, @NonNull ImageView upImg, @NonNull DetailInfoTagBinding score, @NonNull DetailInfoTagBinding year, @NonNull DetailInfoTagBinding area, @NonNull DetailInfoTagBinding type) {
    this.score = score;
    this.year = year;
    this.area = area;
    this.type = type;
    this.rootView = rootView;
    this.image = image;
    this.title = title;
    this.up = up;
    this.tags = tags;
    this.upName = upName;
    this.upImg = upImg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDetailRecommendsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDetailRecommendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false lets the parent supply layout parameters without adding the row.
    // Adding is left to the step below and happens only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_detail_recommends, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDetailRecommendsBinding bind(@NonNull View rootView) {
    ImageView image = rootView.findViewById(R.id.image);
    TextView title = rootView.findViewById(R.id.title);
    LinearLayout up = rootView.findViewById(R.id.up);
    LinearLayout tags = rootView.findViewById(R.id.tags);
    TextView upName = rootView.findViewById(R.id.up_name);
    ImageView upImg = rootView.findViewById(R.id.up_img);
    // Each nested bind receives the view found under score, year, area or type, so those ids must
    // mark the root of a tag layout. The outer root must be a LinearLayout for the cast to
    // succeed.
    return new ItemDetailRecommendsBinding((LinearLayout) rootView, image, title, up, tags, upName, upImg, DetailInfoTagBinding.bind(rootView.findViewById(R.id.score)), DetailInfoTagBinding.bind(rootView.findViewById(R.id.year)), DetailInfoTagBinding.bind(rootView.findViewById(R.id.area)), DetailInfoTagBinding.bind(rootView.findViewById(R.id.type)));
  }
}
