/*
 * Passes both the recipient view that was picked and the gift currently chosen.
 */
package com.renmerel.tiktik.page.detail.im.ui;

import com.renmerel.tiktik.models.GiftItem;

/**
 * 选择送礼对象后的回调接口。
 */
public interface OnGiftRecipientSelectedListener {
    void onGiftRecipientSelected(GiftRecipientView view, GiftItem currentGift);
}
