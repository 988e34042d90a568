package com.renmerel.tiktik.page.detail.im;

/**
 * Result of the IM sign-in and of joining the room's chat room; codes are Easemob error codes.
 */
public interface LoginCallback {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int code, String status);
}
