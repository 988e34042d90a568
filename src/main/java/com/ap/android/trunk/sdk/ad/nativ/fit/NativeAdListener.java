/*
 * Callbacks through which native ad adapters report loading, exposure, clicks, video playback,
 * landing pages and deeplinks. It extends Serializable, matching NativeAdBase, which keeps a
 * listener as a field.
 */
package com.ap.android.trunk.sdk.ad.nativ.fit;

import java.io.Serializable;

public interface NativeAdListener  extends Serializable {

    void onInit();

    void onPrepared();

    void onLoadSuccess(NativeAdBase ad);

    void onFail(NativeAdBase ad, String errorMessage);

    void onFailWith(NativeAdBase ad, String errorMessage);

    void onExpose(NativeAdBase ad);

    void onShow(NativeAdBase ad);

    void onClose(NativeAdBase ad);

    void onClick(NativeAdBase ad);

    void onVideoPlay(NativeAdBase ad);

    void onVideoPause(NativeAdBase ad);

    void onVideoStop(NativeAdBase ad);

    void onVideoComplete(NativeAdBase ad);

    void onVideoError(NativeAdBase ad);

    void onProgress(NativeAdBase ad,int progress);

    void onGotoDownloadDone(NativeAdBase ad);

    void onDeeplinkConfirmed(NativeAdBase ad);

    /**
     * Only the two landing callbacks carry no ad argument.
     */
    void onLandingPresented();

    void onLandingDismissed();

}
