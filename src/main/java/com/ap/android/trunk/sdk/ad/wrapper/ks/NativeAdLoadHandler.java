/*
 * Acts as the InvocationHandler behind the library's native ad load listener, writing results into
 * the KSAdNative passed to its constructor. On onNativeAdLoad it keeps the first ad, accepts only
 * image material, fills the download info and reports 10000; an empty list or other material
 * reports 10002 "ad not filled". onError logs the code and message and passes the message on with
 * 10002. Any other method returns null.
 */
package com.ap.android.trunk.sdk.ad.wrapper.ks;

import com.ap.android.trunk.sdk.ad.AppDownloadInfo;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.kwad.sdk.api.KsNativeAd;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.List;

class NativeAdLoadHandler implements InvocationHandler {

    private final KSAdNative adNative;

    NativeAdLoadHandler(KSAdNative adNative) {
        this.adNative = adNative;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        switch (method.getName()) {
            case "onNativeAdLoad":
                List<KsNativeAd> adList = (List<KsNativeAd>) args[0];
                // A null list and an empty list are treated alike.
                if (adList == null || adList.size() == 0) {
                    adNative.listener.onCallback(10002, "ad not filled");
                } else {
                    // nativeAd is assigned before the type check, so it holds the ad even when
                    // that ad is rejected below.
                    adNative.nativeAd = adList.get(0);

                    int materialType = adNative.nativeAd.getMaterialType();
                    //广告素材类型为：1-视频，2-纯图片，3-组图，4-文本；
                    if (materialType != 2 && materialType != 3) {
                        adNative.listener.onCallback(10002, "ad not filled");
                        break;
                    }

                    // This adInfo is what KSAdNative shows in its download confirmation dialog.
                    adNative.adInfo = new AppDownloadInfo();
                    adNative.adInfo.setAppName(adNative.nativeAd.getAppName());
                    adNative.adInfo.setDeveloperName(adNative.nativeAd.getCorporationName());
                    adNative.adInfo.setPermissionInfo(adNative.nativeAd.getPermissionInfo());
                    adNative.adInfo.setPrivacyUrl(adNative.nativeAd.getAppPrivacyUrl());
                    adNative.adInfo.setAppVersion(adNative.nativeAd.getAppVersion());
                    adNative.adInfo.setPackageSize(adNative.nativeAd.getAppPackageSize());

                    adNative.listener.onCallback(10000, null);
                }
                break;
            case "onError":
                LogUtils.e("KSAdSDK", String.format("广告加载失败回调，code ：%s , msg : %s", args[0], args[1]));
                // Only the message (the second argument) reaches the listener; the error code is
                // only logged.
                adNative.listener.onCallback(10002, (String) args[1]);
                break;
        }

        return null;
    }
}
