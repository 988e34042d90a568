/*
 * Holds typed references to the views of the charge_sheet layout so callers can reach them without
 * repeated lookups. Either inflate overload builds the view tree and passes its root to bind,
 * which finds each child by id once and hands the results to the private constructor. bind can
 * also wrap a tree that was inflated elsewhere. All references are final, so one binding describes
 * exactly one inflated tree, and a new tree needs a new binding.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * Binding of charge_sheet.xml.
 */
public final class ChargeSheetBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot. bind casts the view it receives to
   * LinearLayout, so the layout's top element must be one or the cast throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout sheetRoot;

  @NonNull
  public final ImageView firstChargeImage;

  @NonNull
  public final LinearLayout balanceInfo;

  @NonNull
  public final TextView coinBalance;

  @NonNull
  public final TextView bonusBalance;

  @NonNull
  public final RecyclerView amountList;

  @NonNull
  public final TextView agreementText;

  @NonNull
  public final TextView chargeButton;

  /**
   * Only bind calls this constructor, which keeps every instance tied to lookups made on a single
   * root.
   */
  private ChargeSheetBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout sheetRoot, @NonNull ImageView firstChargeImage, @NonNull LinearLayout balanceInfo, @NonNull TextView coinBalance, @NonNull TextView bonusBalance, @NonNull RecyclerView amountList, @NonNull TextView agreementText, @NonNull TextView chargeButton) {
    this.rootView = rootView;
    this.sheetRoot = sheetRoot;
    this.firstChargeImage = firstChargeImage;
    this.balanceInfo = balanceInfo;
    this.coinBalance = coinBalance;
    this.bonusBalance = bonusBalance;
    this.amountList = amountList;
    this.agreementText = agreementText;
    this.chargeButton = chargeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChargeSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChargeSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so the parent only supplies layout parameters and the
    // inflated root is what comes back. The view is added by hand below, so when attachToParent is
    // true, parent must not be null.
    View root = inflater.inflate(R.layout.charge_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChargeSheetBinding bind(@NonNull View rootView) {
    LinearLayout sheetRoot = rootView.findViewById(R.id.sheet_root);
    ImageView firstChargeImage = rootView.findViewById(R.id.first_charge_image);
    LinearLayout balanceInfo = rootView.findViewById(R.id.balance_info);
    TextView coinBalance = rootView.findViewById(R.id.coin_balance);
    TextView bonusBalance = rootView.findViewById(R.id.bonus_balance);
    RecyclerView amountList = rootView.findViewById(R.id.amount_list);
    TextView agreementText = rootView.findViewById(R.id.agreement_text);
    TextView chargeButton = rootView.findViewById(R.id.charge_button);
    return new ChargeSheetBinding((LinearLayout) rootView, sheetRoot, firstChargeImage, balanceInfo, coinBalance, bonusBalance, amountList, agreementText, chargeButton);
  }
}
