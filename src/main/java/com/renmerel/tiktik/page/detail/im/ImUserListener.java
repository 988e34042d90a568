package com.renmerel.tiktik.page.detail.im;

/**
 * A room member was muted or unmuted, or their profile changed.
 */
public interface ImUserListener {
    void onUserMuteChanged(String userId, boolean muted);

    void onUserUpdated(String userId);
}
