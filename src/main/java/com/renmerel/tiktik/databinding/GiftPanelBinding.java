/*
 * Gives typed access to the gift_panel layout: gift count and combo controls, a gift image with a
 * background, an empty-state view, gold and silver charge buttons with their balances, a backpack
 * button, a give button, a recipient picker and a RecyclerView of gifts, all under a FrameLayout
 * root. inflate builds the tree from the layout resource and passes the root to bind. bind finds
 * the seventeen children by id and passes them to the private constructor in field order. Several
 * ids are the same ones FragmentGiftBinding uses, but each lookup searches only the root given to
 * bind.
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
 * Binding of gift_panel.xml.
 */
public final class GiftPanelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView giftCountText;

  /**
   * Despite the name this is a GiftCountDownView, so the element at send_button in this layout
   * must be of that class or bind throws ClassCastException.
   */
  @NonNull
  public final GiftCountDownView sendButton;

  @NonNull
  public final LinearLayout comboGroup;

  @NonNull
  public final TextView comboLabel;

  @NonNull
  public final TextView comboCountText;

  /**
   * Typed as TextView even though the name suggests a backdrop, so text calls are available on it.
   */
  @NonNull
  public final TextView giftBackground;

  @NonNull
  public final ImageView giftImage;

  @NonNull
  public final TextView emptyView;

  /**
   * The charge buttons and backpackButton are LinearLayouts, so click handling goes on the layout
   * itself rather than on a button widget.
   */
  @NonNull
  public final LinearLayout chargeButton;

  @NonNull
  public final LinearLayout silverChargeButton;

  @NonNull
  public final ImageView ivFirstPay;

  @NonNull
  public final TextView goldBalanceText;

  @NonNull
  public final TextView silverBalanceText;

  @NonNull
  public final LinearLayout backpackButton;

  @NonNull
  public final TextView giveButton;

  /**
   * Found by the generic findViewById like the platform widgets, so the view at user_select_view
   * must be a GiftRecipientView or the assignment in bind throws.
   */
  @NonNull
  public final GiftRecipientView userSelectView;

  @NonNull
  public final RecyclerView giftRecycler;

  /**
   * The argument order matches the lookups in bind; many parameters share the type TextView or
   * LinearLayout, so a swap would still compile but bind fields to the wrong views.
   */
  private GiftPanelBinding(@NonNull FrameLayout rootView, @NonNull TextView giftCountText, @NonNull GiftCountDownView sendButton, @NonNull LinearLayout comboGroup, @NonNull TextView comboLabel, @NonNull TextView comboCountText, @NonNull TextView giftBackground, @NonNull ImageView giftImage, @NonNull TextView emptyView, @NonNull LinearLayout chargeButton, @NonNull LinearLayout silverChargeButton, @NonNull ImageView ivFirstPay, @NonNull TextView goldBalanceText, @NonNull TextView silverBalanceText, @NonNull LinearLayout backpackButton, @NonNull TextView giveButton, @NonNull GiftRecipientView userSelectView, @NonNull RecyclerView giftRecycler) {
    this.rootView = rootView;
    this.giftCountText = giftCountText;
    this.sendButton = sendButton;
    this.comboGroup = comboGroup;
    this.comboLabel = comboLabel;
    this.comboCountText = comboCountText;
    this.giftBackground = giftBackground;
    this.giftImage = giftImage;
    this.emptyView = emptyView;
    this.chargeButton = chargeButton;
    this.silverChargeButton = silverChargeButton;
    this.ivFirstPay = ivFirstPay;
    this.goldBalanceText = goldBalanceText;
    this.silverBalanceText = silverBalanceText;
    this.backpackButton = backpackButton;
    this.giveButton = giveButton;
    this.userSelectView = userSelectView;
    this.giftRecycler = giftRecycler;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GiftPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GiftPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets the parent supply layout parameters; attaching
    // happens only through addView below, which throws on a null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.gift_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GiftPanelBinding bind(@NonNull View rootView) {
    // Each result is assigned to a variable of its declared type, so a view of another class at
    // any of these ids throws ClassCastException at that line.
    TextView giftCountText = rootView.findViewById(R.id.gift_count_text);
    GiftCountDownView sendButton = rootView.findViewById(R.id.send_button);
    LinearLayout comboGroup = rootView.findViewById(R.id.combo_group);
    TextView comboLabel = rootView.findViewById(R.id.combo_label);
    TextView comboCountText = rootView.findViewById(R.id.combo_count_text);
    TextView giftBackground = rootView.findViewById(R.id.gift_background);
    ImageView giftImage = rootView.findViewById(R.id.gift_image);
    TextView emptyView = rootView.findViewById(R.id.empty_view);
    LinearLayout chargeButton = rootView.findViewById(R.id.charge_button);
    LinearLayout silverChargeButton = rootView.findViewById(R.id.silver_charge_button);
    ImageView ivFirstPay = rootView.findViewById(R.id.iv_first_pay);
    TextView goldBalanceText = rootView.findViewById(R.id.gold_balance_text);
    TextView silverBalanceText = rootView.findViewById(R.id.silver_balance_text);
    LinearLayout backpackButton = rootView.findViewById(R.id.backpack_button);
    TextView giveButton = rootView.findViewById(R.id.give_button);
    GiftRecipientView userSelectView = rootView.findViewById(R.id.user_select_view);
    RecyclerView giftRecycler = rootView.findViewById(R.id.gift_recycler);
    return new GiftPanelBinding((FrameLayout) rootView, giftCountText, sendButton, comboGroup, comboLabel, comboCountText, giftBackground, giftImage, emptyView, chargeButton, silverChargeButton, ivFirstPay, goldBalanceText, silverBalanceText, backpackButton, giveButton, userSelectView, giftRecycler);
  }
}
