package com.renmerel.tiktik.page.detail.im;

public interface OnUserListener {
    /**
     * Only the user name is passed; callers look up anything else.
     */
    void onUserChanged(String userName);
}
