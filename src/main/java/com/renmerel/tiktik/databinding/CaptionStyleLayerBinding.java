/*
 * Inflates or wraps the caption_style_layer layout, rooted at a FrameLayout, and resolves nine
 * controls by id. They are a selectSubtitle TextView, a size SeekBar and a position SeekBar, each
 * paired by name with minus and plus TextViews, the colorGroup RadioGroup and a CheckBox. Both
 * inflate methods end in bind, which performs all the lookups before the private constructor
 * stores them.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * Binding of caption_style_layer.xml.
 */
public final class CaptionStyleLayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView selectSubtitle;

  @NonNull
  public final SeekBar sizeSeekBar;

  @NonNull
  public final TextView sizeMinus;

  @NonNull
  public final TextView sizePlus;

  @NonNull
  public final SeekBar positionSeekBar;

  @NonNull
  public final TextView positionMinus;

  @NonNull
  public final TextView positionPlus;

  @NonNull
  public final RadioGroup colorGroup;

  @NonNull
  public final CheckBox captionBackground;

  /**
   * The parameter order matches the call in bind. Several adjacent parameters are TextViews, so a
   * swap would compile and assign the wrong views.
   */
  private CaptionStyleLayerBinding(@NonNull FrameLayout rootView, @NonNull TextView selectSubtitle, @NonNull SeekBar sizeSeekBar, @NonNull TextView sizeMinus, @NonNull TextView sizePlus, @NonNull SeekBar positionSeekBar, @NonNull TextView positionMinus, @NonNull TextView positionPlus, @NonNull RadioGroup colorGroup, @NonNull CheckBox captionBackground) {
    this.rootView = rootView;
    this.selectSubtitle = selectSubtitle;
    this.sizeSeekBar = sizeSeekBar;
    this.sizeMinus = sizeMinus;
    this.sizePlus = sizePlus;
    this.positionSeekBar = positionSeekBar;
    this.positionMinus = positionMinus;
    this.positionPlus = positionPlus;
    this.colorGroup = colorGroup;
    this.captionBackground = captionBackground;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CaptionStyleLayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CaptionStyleLayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the inflated view detached. A non-null parent only supplies layout
    // parameters, and attaching below needs a non-null parent.
    View root = inflater.inflate(R.layout.caption_style_layer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CaptionStyleLayerBinding bind(@NonNull View rootView) {
    // Each lookup searches the root and its descendants and returns the first match, or null when
    // an id is absent. The results are stored without a check.
    TextView selectSubtitle = rootView.findViewById(R.id.select_subtitle);
    SeekBar sizeSeekBar = rootView.findViewById(R.id.size_seek_bar);
    TextView sizeMinus = rootView.findViewById(R.id.size_minus);
    TextView sizePlus = rootView.findViewById(R.id.size_plus);
    SeekBar positionSeekBar = rootView.findViewById(R.id.position_seek_bar);
    TextView positionMinus = rootView.findViewById(R.id.position_minus);
    TextView positionPlus = rootView.findViewById(R.id.position_plus);
    // The generic findViewById enforces the declared type, so a view under color_group that is not
    // a RadioGroup throws ClassCastException.
    RadioGroup colorGroup = rootView.findViewById(R.id.color_group);
    CheckBox captionBackground = rootView.findViewById(R.id.caption_background);
    // This cast throws ClassCastException if the root is not a FrameLayout.
    return new CaptionStyleLayerBinding((FrameLayout) rootView, selectSubtitle, sizeSeekBar, sizeMinus, sizePlus, positionSeekBar, positionMinus, positionPlus, colorGroup, captionBackground);
  }
}
