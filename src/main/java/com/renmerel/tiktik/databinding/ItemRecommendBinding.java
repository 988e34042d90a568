/*
 * Holds references to the views of the item_recommend layout, a ConstraintLayout row with a
 * picture, a name, an uploader name, a number, three avatar images, a plain View and a Lottie
 * animation. The inflate overloads create the row and pass it to bind. bind resolves every field
 * by id in one pass, so a holder can keep the binding and set content without further lookups.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.airbnb.lottie.LottieAnimationView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * Binding of item_recommend.xml.
 */
public final class ItemRecommendBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout found by the id parent inside the row. It is not the ViewGroup passed to
   * inflate, which shares the name only as a parameter.
   */
  @NonNull
  public final ConstraintLayout parent;

  @NonNull
  public final ImageView img;

  @NonNull
  public final TextView name;

  /**
   * Typed only as View, so callers get no widget-specific methods on it without a cast.
   */
  @NonNull
  public final View together;

  @NonNull
  public final TextView upName;

  @NonNull
  public final TextView number;

  /**
   * Three separate avatar slots, each looked up under its own id.
   */
  @NonNull
  public final ImageView avatar1;

  @NonNull
  public final ImageView avatar2;

  @NonNull
  public final ImageView avatar3;

  @NonNull
  public final LottieAnimationView animaMick;

  private ItemRecommendBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout parent, @NonNull ImageView img, @NonNull TextView name, @NonNull View together, @NonNull TextView upName, @NonNull TextView number, @NonNull ImageView avatar1, @NonNull ImageView avatar2, @NonNull ImageView avatar3, @NonNull LottieAnimationView animaMick) {
    this.rootView = rootView;
    this.parent = parent;
    this.img = img;
    this.name = name;
    this.together = together;
    this.upName = upName;
    this.number = number;
    this.avatar1 = avatar1;
    this.avatar2 = avatar2;
    this.avatar3 = avatar3;
    this.animaMick = animaMick;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inside this method, parent means the container argument, not the field of the same name.
   */
  @NonNull
  public static ItemRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_recommend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendBinding bind(@NonNull View rootView) {
    ConstraintLayout parent = rootView.findViewById(R.id.parent);
    ImageView img = rootView.findViewById(R.id.img);
    TextView name = rootView.findViewById(R.id.name);
    View together = rootView.findViewById(R.id.together);
    TextView upName = rootView.findViewById(R.id.up_name);
    TextView number = rootView.findViewById(R.id.number);
    ImageView avatar1 = rootView.findViewById(R.id.avatar1);
    ImageView avatar2 = rootView.findViewById(R.id.avatar2);
    ImageView avatar3 = rootView.findViewById(R.id.avatar3);
    LottieAnimationView animaMick = rootView.findViewById(R.id.anima_mick);
    // The root must be a ConstraintLayout for the cast; the local parent here is the looked-up
    // child, not a container.
    return new ItemRecommendBinding((ConstraintLayout) rootView, parent, img, name, together, upName, number, avatar1, avatar2, avatar3, animaMick);
  }
}
