/*
 * Receives room member joins, leaves and kicks, each carrying a GiftItem2, plus a room-closed
 * notice.
 */
package com.renmerel.tiktik.page.detail.im.event;

import com.renmerel.tiktik.page.detail.im.bean.GiftItem2;

public interface OnRoomMemberListener {
    void onMemberJoin(GiftItem2 member);

    void onMemberLeave(GiftItem2 member);

    void onMemberKick(GiftItem2 member);

    void onRoomClosed();
}
