/*
 * Passes each room event to the implementer as a ChatMessage.
 */
package com.renmerel.tiktik.page.detail.im;

import com.renmerel.tiktik.page.detail.im.bean.ChatMessage;

public interface OnRoomEventListener {
    void onRoomEvent(ChatMessage msg);
}
