/*
 * Reports that a gift send has started, then that it succeeded or failed, with a message.
 */
package com.renmerel.tiktik.page.detail.im.ui.gift;

public interface GiftSendCallback {
    void onStart();
    void onSuccess(String message);
    void onFail(String message);
}
