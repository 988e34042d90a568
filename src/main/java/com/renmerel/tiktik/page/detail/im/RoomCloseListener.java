package com.renmerel.tiktik.page.detail.im;

/**
 * The chat room ended for this user: type 1 when an admin closed it, 2 when the user was removed
 * from it or signed out.
 */
public interface RoomCloseListener {
    void onRoomClosed(int type);
}
