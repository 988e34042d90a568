package com.renmerel.tiktik.page.detail.im;

public interface OnUserListener {
    /**
     * An emoji was picked; only its image URL is passed.
     */
    void onUserChanged(String url);
}
