/*
 * Binds the dialog_confirm layout: a LinearLayout root holding four text views with ids tv_title,
 * tv_content, tv_sure and tv_cancel. inflate creates the tree and bind looks each view up once.
 * Dialog code then sets text and click listeners through the fields.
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
 * Binding of dialog_confirm.xml.
 */
public final class DialogConfirmBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvSure;

  @NonNull
  public final TextView tvCancel;

  /**
   * All four TextView parameters share one type. Only the argument order in bind's constructor
   * call ties tvSure and tvCancel to their own ids.
   */
  private DialogConfirmBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle, @NonNull TextView tvContent, @NonNull TextView tvSure, @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.tvContent = tvContent;
    this.tvSure = tvSure;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view afterwards keeps the returned value as the layout's root.
    // With true, LayoutInflater would return parent instead, and the cast in bind would act on the
    // wrong view.
    View root = inflater.inflate(R.layout.dialog_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConfirmBinding bind(@NonNull View rootView) {
    TextView tvTitle = rootView.findViewById(R.id.tv_title);
    TextView tvContent = rootView.findViewById(R.id.tv_content);
    TextView tvSure = rootView.findViewById(R.id.tv_sure);
    TextView tvCancel = rootView.findViewById(R.id.tv_cancel);
    return new DialogConfirmBinding((LinearLayout) rootView, tvTitle, tvContent, tvSure, tvCancel);
  }
}
