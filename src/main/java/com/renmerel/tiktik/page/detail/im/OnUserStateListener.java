package com.renmerel.tiktik.page.detail.im;

/**
 * Status changes carry a boolean; actions carry a free-form string.
 */
public interface OnUserStateListener {
    void onUserStatusChanged(boolean status, String userName);
    void onUserAction(String userName, String action);
}
