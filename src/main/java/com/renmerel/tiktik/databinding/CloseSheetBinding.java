/*
 * Wraps the close_sheet layout, a LinearLayout root holding one text view with id close_button,
 * and exposes both through one object. Both inflate overloads end in bind, which finds that view
 * by id.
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
 * Binding of close_sheet.xml.
 */
public final class CloseSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView closeButton;

  private CloseSheetBinding(@NonNull LinearLayout rootView, @NonNull TextView closeButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CloseSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CloseSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.close_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CloseSheetBinding bind(@NonNull View rootView) {
    // bind can also be given a tree inflated by other code. The root must be a LinearLayout, or
    // the cast below throws ClassCastException.
    TextView closeButton = rootView.findViewById(R.id.close_button);
    return new CloseSheetBinding((LinearLayout) rootView, closeButton);
  }
}
