/*
 * Inflates or wraps the charge_fragment layout, rooted at a LinearLayout, and resolves by id three
 * TextViews (price, agreement and chargeButton) and a RecyclerView named chargeList. Either
 * inflate method builds the tree and calls bind. bind performs the lookups and passes them to the
 * private constructor in the same order as the fields.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * Binding of charge_fragment.xml.
 */
public final class ChargeFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView agreement;

  @NonNull
  public final TextView chargeButton;

  @NonNull
  public final RecyclerView chargeList;

  private ChargeFragmentBinding(@NonNull LinearLayout rootView, @NonNull TextView price, @NonNull TextView agreement, @NonNull TextView chargeButton, @NonNull RecyclerView chargeList) {
    this.rootView = rootView;
    this.price = price;
    this.agreement = agreement;
    this.chargeButton = chargeButton;
    this.chargeList = chargeList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChargeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChargeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, a non-null parent only supplies layout parameters. If
    // attachToParent is true and parent is null, the call below throws NullPointerException.
    View root = inflater.inflate(R.layout.charge_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChargeFragmentBinding bind(@NonNull View rootView) {
    // Each lookup searches the root and its descendants and returns null when the id is absent.
    // The value is stored without a check.
    TextView price = rootView.findViewById(R.id.price);
    TextView agreement = rootView.findViewById(R.id.agreement);
    TextView chargeButton = rootView.findViewById(R.id.charge_button);
    RecyclerView chargeList = rootView.findViewById(R.id.charge_list);
    // This cast throws ClassCastException if the root is not a LinearLayout.
    return new ChargeFragmentBinding((LinearLayout) rootView, price, agreement, chargeButton, chargeList);
  }
}
