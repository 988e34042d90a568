/*
 * Passes room information to the implementer, wrapped in a ChatMessage.
 */
package com.renmerel.tiktik.page.detail.im;

import com.renmerel.tiktik.page.detail.im.bean.ChatMessage;

public interface OnRoomInfoListener {
    void onRoomInfo(ChatMessage data);
}
