/*
 * Download callback: a percent with its uri, then success or an error code with a description.
 */
package com.renmerel.tiktik.page.detail.im;

public interface ProgressCallback {
    void onProgress(int downloadPercent, String uri);
    void onSuccess();
    void onError(int code, String desc);
}
