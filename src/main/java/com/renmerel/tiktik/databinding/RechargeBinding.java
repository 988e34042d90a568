/*
 * Binds the recharge layout, a LinearLayout with three TextViews: amount, confirm and cancel.
 * inflate produces the tree and bind collects the three views by id, so click handlers and text
 * can be set on the fields directly.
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
 * Binding of recharge.xml.
 */
public final class RechargeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView amount;

  @NonNull
  public final TextView confirm;

  /**
   * confirm and cancel are plain TextViews here; any click behaviour must be attached by the
   * caller.
   */
  @NonNull
  public final TextView cancel;

  private RechargeBinding(@NonNull LinearLayout rootView, @NonNull TextView amount, @NonNull TextView confirm, @NonNull TextView cancel) {
    this.rootView = rootView;
    this.amount = amount;
    this.confirm = confirm;
    this.cancel = cancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RechargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RechargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent requires a non-null parent, since addView below is called on it
    // without a check.
    View root = inflater.inflate(R.layout.recharge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RechargeBinding bind(@NonNull View rootView) {
    TextView amount = rootView.findViewById(R.id.amount);
    TextView confirm = rootView.findViewById(R.id.confirm);
    TextView cancel = rootView.findViewById(R.id.cancel);
    // The bound root must be a LinearLayout, or the cast throws.
    return new RechargeBinding((LinearLayout) rootView, amount, confirm, cancel);
  }
}
