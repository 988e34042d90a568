/*
 * Wraps the seek_hint_layer layout, a FrameLayout with one TextView. inflate creates the layer and
 * bind finds the text view by id, so callers can update its text directly.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * Binding of seek_hint_layer.xml.
 */
public final class SeekHintLayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView text;

  private SeekHintLayerBinding(@NonNull FrameLayout rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Returns a root with no parent, so its XML layout attributes are dropped and addView later
   * gives it default parameters.
   */
  @NonNull
  public static SeekHintLayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SeekHintLayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.seek_hint_layer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SeekHintLayerBinding bind(@NonNull View rootView) {
    TextView text = rootView.findViewById(R.id.text);
    // Requires a FrameLayout root.
    return new SeekHintLayerBinding((FrameLayout) rootView, text);
  }
}
