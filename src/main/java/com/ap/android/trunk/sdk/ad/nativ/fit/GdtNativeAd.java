/*
 * Adapts the native ad that AdManager returns for the "gdt" key to NativeAdBase. load() builds a
 * JSON config from the slot, creates the platform AdNative and turns its numeric callback events
 * into base-class and listener calls. For banners, an image is fetched before success is reported.
 * Once onLoadSuccess has stored that AdNative as the ad object, every getter, video control and
 * lifecycle method casts getAdObject() back to AdNative and delegates to it, so they all rely on a
 * finished load.
 */
package com.ap.android.trunk.sdk.ad.nativ.fit;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.nativ.APAdNativeAdContainer;
import com.ap.android.trunk.sdk.ad.nativ.APNativeVideoController;
import com.ap.android.trunk.sdk.ad.nativ.fit.video.FitVideoController;
import com.ap.android.trunk.sdk.core.base.ad.AdManager;
import com.ap.android.trunk.sdk.core.base.ad.AdNative;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GdtNativeAd extends NativeAdBase {

    private FitVideoController videoController;
    /**
     * Kept here so the anonymous callback in load() can pick the banner path from the format's
     * type string.
     */
    private final APBaseAD.APAdFormat mAdFormat;

    public GdtNativeAd(APBaseAD.APAdFormat format, APBaseAD.AdSlot slot, String slotId, String placementId, NativeAdListener listener) {
        super(format, slot, slotId, placementId, listener);
        mAdFormat = format;
    }


    /**
     * Mute, pause and resume act only when isVideoAd() reports a video creative, so calling them
     * on an image ad does nothing.
     */
    public void setMute(boolean mute) {
        if (isVideoAd())
            ((AdNative) getAdObject()).setMute(mute);
    }

    public View getVideoView() {
        return ((AdNative) getAdObject()).doGetVideoView();
    }

    public void pauseVideo() {
        if (isVideoAd())
            ((AdNative) getAdObject()).doVideoPause();
    }

    public void resumeVideo() {
        if (isVideoAd())
            ((AdNative) getAdObject()).doVideoResume();
    }

    public String getAdDescription() {
        return ((AdNative) getAdObject()).doGetDesc();
    }

    @Override
    public String getActionText() {
        return ((AdNative) getAdObject()).doGetActionText();
    }

    /*
     **************************
     * 各个子类需要覆盖实现的API
     ***************************
     */

    @Override
    public void onResume() {
        // The base onResume is empty, so the work here is forwarding the resume to the platform
        // object.
        super.onResume();
        ((AdNative) getAdObject()).onResume();
    }

    @Override
    protected void registerViewForInteraction(ViewGroup adContainerView) {
        ((AdNative) getAdObject()).doRegisterViewForInteraction(adContainerView);
    }

    @Override
    protected void bindAdToView(APAdNativeAdContainer adContainerView, List<View> clickableViews) {
        ((AdNative) getAdObject()).doBindAdToView(adContainerView, clickableViews);
    }

    protected void load() {
        JSONObject jsonObject = new JSONObject();
        try {
            // If a JSONException is thrown, it is logged and reported to CoreUtils, and creation
            // still goes ahead with whatever keys were already added.
            jsonObject.put("appId", getSlot().getAppId());
            jsonObject.put("posId", getSlot().getPlacementId());
        } catch (JSONException e) {
            LogUtils.e("G$APNative", e.toString(), e);
            CoreUtils.handleExceptions(e);
        }
        final AdNative adNative = AdManager.getInstance().getAdNative("gdt");//获取gdt实例
        // Events arrive through one onCallback(int, String). Codes missing from the switch are
        // ignored, and the string argument is never read.
        adNative.create(getContext(), jsonObject.toString(), new AdListener() {
            @Override
            public void onCallback(int event, String arg) {
                switch (event) {
                    case 10000:
                        // For a banner, success waits for a bitmap. If both the platform image URL
                        // and getIconUrl() are empty, the load fails with "51002". If only the
                        // image URL is empty, the icon is fetched; otherwise the main image is.
                        // For example, any non-empty image URL takes loadMainImage, whatever the
                        // icon holds.
                        if (mAdFormat.getType().equals("banner")) {
                            if (TextUtils.isEmpty(adNative.doGetImageUrl()) &&
                                    TextUtils.isEmpty(getIconUrl())) {
                                callbackFail("51002");
                            } else if (TextUtils.isEmpty(adNative.doGetImageUrl())) {
                                loadIcon(getContext(), adNative);
                            } else {
                                loadMainImage(getContext(), adNative);
                            }
                        } else {
                            // Other formats report success at once, and onLoadSuccess stores
                            // adNative as the ad object that the getters read.
                            onLoadSuccess(adNative);
                        }
                        break;
                    case 10001:
                        // Exposure and the four video events go straight to the listener, so
                        // unlike clicks they are neither logged nor tracked by the base class.
                        getListener().onExpose(GdtNativeAd.this);
                        break;
                    case 10002:
                        callbackFail("51002");
                        break;
                    case 10005:
                        // Going through the base onClick logs the click and sends the click track
                        // list as well as notifying the listener.
                        onClick();
                        break;
                    case 10007:
                        getListener().onVideoPlay(GdtNativeAd.this);
                        break;
                    case 10010:
                        getListener().onVideoPause(GdtNativeAd.this);
                        break;
                    case 10011:
                        getListener().onVideoComplete(GdtNativeAd.this);
                        break;
                    case 10016:
                        getListener().onVideoError(GdtNativeAd.this);
                        break;
                    case 200001:
                        onDeeplinkConfirm();
                        break;
                    case 200002:
                        onLandingPresent();
                        break;
                    default:
                        break;
                }
            }
        });
    }


    protected APNativeVideoController getVideoController2() {
        // The controller is created on the first call and reused afterwards. The base
        // getVideoController only reaches here once an ad object exists.
        if (CoreUtils.isEmpty(videoController))
            videoController = new FitVideoController(this);
        return videoController;
    }

    protected boolean checkVideoType() {
        return ((AdNative) getAdObject()).doCheckIsVideoADType();
    }

    protected String getIconUrl2() {
        return ((AdNative) getAdObject()).doGetIconUrl();
    }

    protected String getImageUrl2() {
        return ((AdNative) getAdObject()).doGetImageUrl();
    }

    protected String getDesc() {
        return ((AdNative) getAdObject()).doGetDesc();
    }

    protected String getTitle2() {
        return ((AdNative) getAdObject()).doGetTitle();
    }

    protected String getActionText2() {
        return ((AdNative) getAdObject()).doGetActionText();
    }

    protected void prepareShow() {

    }

    @Override
    protected String getPlatformName() {
        // The base constructor reads this before the subclass fields are set, and it appears in
        // every base log line.
        return "gdt_native";
    }

    @Override
    public void onDestroy() {
        // The base hook is empty; destroyAd then releases the platform object, which must have
        // been set by a successful load.
        super.onDestroy();
        ((AdNative) getAdObject()).destroyAd();
    }

}
