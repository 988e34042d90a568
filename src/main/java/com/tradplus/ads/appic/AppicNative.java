/*
 * Loads one native ad for the mediation layer and wraps it for rendering. loadCustomAd reads the
 * placement id and the optional image-download and mute settings, then has the shared init manager
 * initialise the SDK; only init success leads to requestAd. requestAd builds a fresh APAdNative
 * whose listener wraps a loaded ad in AppicNativeAd, passes it to downloadAndCallback and later
 * forwards show and click events to it.
 */
package com.tradplus.ads.appic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ap.android.trunk.sdk.ad.listener.c_2;
import com.ap.android.trunk.sdk.ad.nativ.APAdNative;
import com.ap.android.trunk.sdk.ad.utils.APAdError;
import com.ap.android.trunk.sdk.core.APSDK;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.Map;

public class AppicNative extends TPNativeAdapter {

    private static final String TAG = "AppicNative";
    /**
     * Read from the "placementId" server entry on each load. It is null when that key is absent
     * and is passed unchanged to the APAdNative constructor.
     */
    private String mPlacementId;

    /**
     * Wrapper built from the latest successful load. The show and click callbacks forward to it
     * only once it is non-null.
     */
    private AppicNativeAd mAppicNativeAd;
    private APAdNative mApAdnative;
    private String mDeepLinkTitle = "";
    /**
     * Once set to true it stays true for later loads, since no path sets it back to false.
     */
    private boolean mNeedDownloadImg = false;
    /**
     * 1 means muted: the load callback passes mVideoMute == 1 as the mute flag, so 0 or any other
     * number plays with sound.
     */
    private Integer mVideoMute = 1;


    @Override
    public void loadCustomAd(final Context context, Map<String, Object> localParams, Map<String, String> serverParams) {
        // With no load listener there is nowhere to report a result, so nothing is loaded.
        if (mLoadAdapterListener == null) {
            return;
        }
        // A null or empty server map is reported at once as a configuration error, before any SDK
        // work.
        if (serverParams != null && serverParams.size() > 0) {
            mPlacementId = serverParams.get("placementId");

            if (localParams != null && localParams.size() > 0) {
                if (localParams.containsKey("need_down_load_img")) {
                    String needDownloadImg = (String) localParams.get("need_down_load_img");
                    // Only the exact string "true" turns downloading on, and the entry must hold a
                    // String.
                    if (needDownloadImg.equals("true")) {
                        mNeedDownloadImg = true;
                    }
                }
                if (localParams.containsKey("video_mute")) {
                    // The entry must be a boxed Integer for this cast to succeed.
                    mVideoMute = (int) localParams.get("video_mute");
                    Log.i(TAG, "VideoMute: " + mVideoMute);
                }
            }

            // The ad request waits for SDK initialisation. An init failure reaches the load
            // listener with the init manager's code and message.
            AppicInitManager.getInstance().initSDK(context, localParams, serverParams, new TPInitMediation.InitCallback() {
                @Override
                public void onSuccess() {
                    requestAd();
                }

                @Override
                public void onFailed(String errorCode, String errorMsg) {
                    if (mLoadAdapterListener != null) {
                        TPError tpError = new TPError("Third-party network SDK failed to init");
                        tpError.setErrorCode(errorCode);
                        tpError.setErrorMessage(errorMsg);
                        mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                    }
                }
            });

        } else {
            mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
        }

    }

    /**
     * Runs only from the init success callback. Each call discards the previous native object, so
     * the adapter holds one live APAdNative at a time.
     */
    private void requestAd() {

        //在调用loadAD()方法时，为了避免重复，务必先执行destroy()
        if (mApAdnative != null) {
            mApAdnative.destroy();
            mApAdnative = null;
        }

        mApAdnative = new APAdNative(mPlacementId, new c_2() {
            public void onApAdNativeDidLoadSuccess(APAdNative adNative) {
                Log.i(TAG, "onApAdNativeDidLoadSuccess:");
                // The wrapper combines the loaded object with the mute flag, and
                // downloadAndCallback receives it together with the image flag.
                mAppicNativeAd = new AppicNativeAd(adNative, mVideoMute == 1);
                downloadAndCallback(mAppicNativeAd, mNeedDownloadImg);
            }

            public void onApAdNativeDidLoadFail(APAdNative adNative, APAdError apAdError) {
                Log.i(TAG, "onApAdNativeDidLoadFail code：" + apAdError.getCode() + "，msg：" + apAdError.getMsg());
                if (mLoadAdapterListener != null) {
                    TPError tpError = new TPError("Third-party network failed to provide an ad.");
                    tpError.setErrorCode(apAdError.getCode() + "");
                    tpError.setErrorMessage(apAdError.getMsg());
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }

            public void onAPAdNativePresentSuccess(APAdNative adNative) {
                Log.i(TAG, "onAPAdNativePresentSuccess: ");
                // Show and click events are routed through the wrapper so they reach its show
                // listener.
                if (mAppicNativeAd != null) {
                    mAppicNativeAd.onAdShown();
                }
            }

            public void onApAdNativeDidPresentLanding(APAdNative adNative) {

            }

            public void onApAdNativeDidDismissLanding(APAdNative adNative) {

            }

            public void onApAdNativeApplicationWillEnterBackground(APAdNative adNative) {

            }

            public void onApAdNativeDidClick(APAdNative adNative) {
                Log.i(TAG, "onApAdNativeDidClick: ");
                if (mAppicNativeAd != null) {
                    mAppicNativeAd.onAdClicked();
                }
            }
        });


        if (!TextUtils.isEmpty(mDeepLinkTitle)) {
            Log.i(TAG, "DeepLinkTitle: " + mDeepLinkTitle);
            mApAdnative.b2(mDeepLinkTitle);
        }

        //加载广告数据到媒体原素
        mApAdnative.load();

    }

    @Override
    public String getNetworkName() {
        return "Appic";
    }

    @Override
    public String getNetworkVersion() {
        return APSDK.getSdkVersion();
    }

    @Override
    public void clean() {
        if (mApAdnative != null) {
            mApAdnative.destroy();
            mApAdnative = null;
        }
    }

}
