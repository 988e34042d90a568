package com.renmerel.tiktik.page.detail.im;

/**
 * A member was muted or unmuted; a message's translation arrived.
 */
public interface OnUserStateListener {
    void onUserStatusChanged(boolean muted, String userId);
    void onUserAction(String id, String translation);
}
