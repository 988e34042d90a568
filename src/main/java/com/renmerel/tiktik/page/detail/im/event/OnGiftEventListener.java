/*
 * Receives a single gift event as a GiftItem2.
 */
package com.renmerel.tiktik.page.detail.im.event;

import com.renmerel.tiktik.page.detail.im.bean.GiftItem2;

public interface OnGiftEventListener {
    void onGiftEvent(GiftItem2 msg);
}
