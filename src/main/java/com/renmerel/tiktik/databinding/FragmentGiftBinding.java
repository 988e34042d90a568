/*
 * Gives typed access to the fragment_gift layout: combo controls, gold and silver recharge areas
 * with their balances, gift count controls, a recipient picker, a countdown view, a send button
 * and a RecyclerView of gifts, all under a FrameLayout root. inflate turns the layout resource
 * into a view tree and passes the root to bind. bind finds the sixteen children by id and hands
 * them to the private constructor in the same order as the fields. Two children use this app's own
 * view classes, GiftRecipientView and GiftCountDownView, and bind finds them the same way as the
 * platform widgets.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.renmerel.tiktik.page.detail.im.ui.GiftRecipientView;
import com.renmerel.tiktik.page.detail.im.ui.gift.GiftCountDownView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * Binding of fragment_gift.xml.
 */
public final class FragmentGiftBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView comboText;

  @NonNull
  public final ImageView comboButton;

  @NonNull
  public final TextView comboTimesText;

  @NonNull
  public final TextView comboCountText;

  @NonNull
  public final LinearLayout comboCountLayout;

  /**
   * Typed as LinearLayout rather than a button, so any click handling is set on the layout itself.
   */
  @NonNull
  public final LinearLayout goldRechargeLayout;

  @NonNull
  public final LinearLayout silverRechargeLayout;

  @NonNull
  public final ImageView ivFirstPay;

  @NonNull
  public final TextView goldBalanceText;

  @NonNull
  public final TextView silverBalanceText;

  @NonNull
  public final TextView giftCountText;

  @NonNull
  public final LinearLayout giftCountLayout;

  /**
   * bind gets this through the generic findViewById, so the element at user_select_view must be a
   * GiftRecipientView or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final GiftRecipientView userSelectView;

  /**
   * Same rule as userSelectView: the view at count_down_view must be a GiftCountDownView, or bind
   * fails at the assignment.
   */
  @NonNull
  public final GiftCountDownView countDownView;

  /**
   * A TextView here, while GiftPanelBinding types its field with the same name as
   * GiftCountDownView, so code shared between the two bindings cannot treat sendButton the same
   * way.
   */
  @NonNull
  public final TextView sendButton;

  @NonNull
  public final RecyclerView giftRecyclerView;

  /**
   * Parameters follow the lookup order in bind; many share the type TextView or LinearLayout, so
   * swapping two arguments would still compile but attach fields to the wrong views.
   */
  private FragmentGiftBinding(@NonNull FrameLayout rootView, @NonNull TextView comboText, @NonNull ImageView comboButton, @NonNull TextView comboTimesText, @NonNull TextView comboCountText, @NonNull LinearLayout comboCountLayout, @NonNull LinearLayout goldRechargeLayout, @NonNull LinearLayout silverRechargeLayout, @NonNull ImageView ivFirstPay, @NonNull TextView goldBalanceText, @NonNull TextView silverBalanceText, @NonNull TextView giftCountText, @NonNull LinearLayout giftCountLayout, @NonNull GiftRecipientView userSelectView, @NonNull GiftCountDownView countDownView, @NonNull TextView sendButton, @NonNull RecyclerView giftRecyclerView) {
    this.rootView = rootView;
    this.comboText = comboText;
    this.comboButton = comboButton;
    this.comboTimesText = comboTimesText;
    this.comboCountText = comboCountText;
    this.comboCountLayout = comboCountLayout;
    this.goldRechargeLayout = goldRechargeLayout;
    this.silverRechargeLayout = silverRechargeLayout;
    this.ivFirstPay = ivFirstPay;
    this.goldBalanceText = goldBalanceText;
    this.silverBalanceText = silverBalanceText;
    this.giftCountText = giftCountText;
    this.giftCountLayout = giftCountLayout;
    this.userSelectView = userSelectView;
    this.countDownView = countDownView;
    this.sendButton = sendButton;
    this.giftRecyclerView = giftRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGiftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters for the FrameLayout root while attachToParent stays
    // false; addView below attaches it and throws on a null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_gift, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGiftBinding bind(@NonNull View rootView) {
    // Every lookup searches the whole tree below the root, and each result is assigned to a
    // variable of its declared type, so a view of another class at that id throws
    // ClassCastException here.
    TextView comboText = rootView.findViewById(R.id.combo_text);
    ImageView comboButton = rootView.findViewById(R.id.combo_button);
    TextView comboTimesText = rootView.findViewById(R.id.combo_times_text);
    TextView comboCountText = rootView.findViewById(R.id.combo_count_text);
    LinearLayout comboCountLayout = rootView.findViewById(R.id.combo_count_layout);
    LinearLayout goldRechargeLayout = rootView.findViewById(R.id.gold_recharge_layout);
    LinearLayout silverRechargeLayout = rootView.findViewById(R.id.silver_recharge_layout);
    ImageView ivFirstPay = rootView.findViewById(R.id.iv_first_pay);
    TextView goldBalanceText = rootView.findViewById(R.id.gold_balance_text);
    TextView silverBalanceText = rootView.findViewById(R.id.silver_balance_text);
    TextView giftCountText = rootView.findViewById(R.id.gift_count_text);
    LinearLayout giftCountLayout = rootView.findViewById(R.id.gift_count_layout);
    GiftRecipientView userSelectView = rootView.findViewById(R.id.user_select_view);
    GiftCountDownView countDownView = rootView.findViewById(R.id.count_down_view);
    TextView sendButton = rootView.findViewById(R.id.send_button);
    RecyclerView giftRecyclerView = rootView.findViewById(R.id.gift_recycler_view);
    // The root must itself be a FrameLayout, or this cast throws ClassCastException.
    return new FragmentGiftBinding((FrameLayout) rootView, comboText, comboButton, comboTimesText, comboCountText, comboCountLayout, goldRechargeLayout, silverRechargeLayout, ivFirstPay, goldBalanceText, silverBalanceText, giftCountText, giftCountLayout, userSelectView, countDownView, sendButton, giftRecyclerView);
  }
}
