/*
 * Delivers one text message together with the id of its group.
 */
package com.renmerel.tiktik.page.detail.im;

public interface OnMessageListener {
    void onMessage(String groupId, String message);
}
