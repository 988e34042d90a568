package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * Binding of dialog_alert.xml.
 */
public final class DialogAlertBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout card;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView close;

  private DialogAlertBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout card, @NonNull TextView title, @NonNull TextView content, @NonNull TextView cancel, @NonNull TextView confirm, @NonNull ImageView icon, @NonNull ImageView close) {
    this.rootView = rootView;
    this.card = card;
    this.title = title;
    this.content = content;
    this.cancel = cancel;
    this.confirm = confirm;
    this.icon = icon;
    this.close = close;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAlertBinding bind(@NonNull View rootView) {
    LinearLayout card = rootView.findViewById(R.id.card);
    TextView title = rootView.findViewById(R.id.title);
    TextView content = rootView.findViewById(R.id.content);
    TextView cancel = rootView.findViewById(R.id.cancel);
    TextView confirm = rootView.findViewById(R.id.confirm);
    ImageView icon = rootView.findViewById(R.id.icon);
    ImageView close = rootView.findViewById(R.id.close);
    return new DialogAlertBinding((FrameLayout) rootView, card, title, content, cancel, confirm, icon, close);
  }
}
