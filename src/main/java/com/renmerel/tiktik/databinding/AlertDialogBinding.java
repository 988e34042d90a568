/*
 * Inflates or wraps the alert_dialog layout, rooted at a LinearLayout, and exposes five TextViews
 * found by id: title, content, two buttons and cancel. Either inflate method builds the view tree
 * and calls bind. bind performs all five lookups before the private constructor stores them in
 * public final fields.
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
 * Binding of alert_dialog.xml.
 */
public final class AlertDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView secondBtn;

  @NonNull
  public final TextView firstBtn;

  @NonNull
  public final TextView cancel;

  /**
   * The parameter order matches the call in bind, where secondBtn comes before firstBtn. All five
   * are TextViews, so swapping any two would still compile.
   */
  private AlertDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView title, @NonNull TextView content, @NonNull TextView secondBtn, @NonNull TextView firstBtn, @NonNull TextView cancel) {
    this.rootView = rootView;
    this.title = title;
    this.content = content;
    this.secondBtn = secondBtn;
    this.firstBtn = firstBtn;
    this.cancel = cancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the new view unattached, so a non-null parent only sets its layout
    // parameters.
    View root = inflater.inflate(R.layout.alert_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertDialogBinding bind(@NonNull View rootView) {
    // Each lookup searches the root and its descendants and returns the first match, or null if
    // none is found. The results are stored without a check.
    TextView title = rootView.findViewById(R.id.title);
    TextView content = rootView.findViewById(R.id.content);
    TextView secondBtn = rootView.findViewById(R.id.second_btn);
    TextView firstBtn = rootView.findViewById(R.id.first_btn);
    TextView cancel = rootView.findViewById(R.id.cancel);
    return new AlertDialogBinding((LinearLayout) rootView, title, content, secondBtn, firstBtn, cancel);
  }
}
