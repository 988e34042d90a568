/*
 * Adapts a native ad from the com.kwad.sdk.api library to the AdNative base class. realCreate
 * keeps the listener and context and builds a one-ad KsScene. NativeAdLoadHandler fills nativeAd
 * and adInfo when a load result arrives, and most getters here read straight from nativeAd, so
 * they rely on that having happened first. realBindAdToView attaches reflection proxies that turn
 * interaction and video events into numeric listener callbacks, and realSetMute only records a
 * flag that realGetVideoView reads when it builds the player config.
 */
package com.ap.android.trunk.sdk.ad.wrapper.ks;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ap.android.trunk.sdk.ad.AppDownloadInfo;
import com.ap.android.trunk.sdk.ad.widget.DownloadConfirmDialog;
import com.ap.android.trunk.sdk.core.base.ad.AdNative;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;
import com.ap.android.trunk.sdk.core.utils.ActivityHandler;
import com.ap.android.trunk.sdk.core.utils.RefUtils;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class KSAdNative extends AdNative {

    @Override
    public void initPlugin() {
    }

    /**
     * Download details filled in by NativeAdLoadHandler; handed to DownloadConfirmDialog when the
     * library asks for a download dialog.
     */
    AppDownloadInfo adInfo;
    /**
     * First ad of the loaded list, written by NativeAdLoadHandler; it is package-private for that
     * reason, as is listener.
     */
    KsNativeAd nativeAd;

    AdListener listener;
    private Context context;
    private boolean mute;
    private KsScene scene;

    @Override
    protected void realBindAdToView(ViewGroup container, List<View> clickViewList) throws Exception {
        super.realBindAdToView(container, clickViewList);

        // The library's listener interface is loaded by name and implemented as a dynamic proxy,
        // so each callback is dispatched on its method name; any method not matched below returns
        // null.
        Object interactionListener = RefUtils.newInterfaceInstance(RefUtils.getClass("com.kwad.sdk.api.KsNativeAd$AdInteractionListener"), new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                switch (method.getName()) {
                    case "onAdClicked":
                        //广告被点击回调
                        KsNativeAd ksNativeAd = (KsNativeAd) args[1];
                        if (ksNativeAd != null) {
                            KSAdNative.this.listener.onCallback(10005, null);
                        }
                        break;
                    case "handleDownloadDialog":
                        //在此实现Dialog相关逻辑，由SDK调用显示
                        DialogInterface.OnClickListener okListener = (DialogInterface.OnClickListener) args[0];
                        DownloadConfirmDialog.show(ActivityHandler.getActivity(), adInfo, okListener);

                        //返回true，标记开发者已使用自定义Dialog样式
                        return true;
                    case "onAdShow":
                        //广告展示回调
                        if (nativeAd != null) {
                            KSAdNative.this.listener.onCallback(10001, null);
                        }
                        break;
                }
                return null;
            }
        });

        // The interaction proxy only receives events once it is registered here together with the
        // container and the clickable views.
        nativeAd.registerViewForInteraction(container, clickViewList, (KsNativeAd.AdInteractionListener) interactionListener);

        // Same proxy pattern as above, for video playback events.
        Object videoListener = RefUtils.newInterfaceInstance(RefUtils.getClass("com.kwad.sdk.api.KsNativeAd$VideoPlayListener"), new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                switch (method.getName()) {
                    case "onVideoPlayStart":
                        //视频开始播放的回调
                        KSAdNative.this.listener.onCallback(10010, null);
                        break;
                    case "onVideoPlayComplete":
                        //视频播放完成的回调
                        KSAdNative.this.listener.onCallback(10007, null);
                        break;
                    case "onVideoPlayError":
                        //视频播放出错的回调，两个入参分别代表：错误码、额外的信息
                        KSAdNative.this.listener.onCallback(10008, args[0] + "-" + args[1]);
                        break;
                }
                return null;
            }
        });
        nativeAd.setVideoPlayListener((KsNativeAd.VideoPlayListener) videoListener);
    }

    @Override
    protected boolean realCheckIsVideoADType() throws Exception {
        // In the material type list used by NativeAdLoadHandler, 1 is video, so only that value
        // counts as a video ad.
        int materialType = nativeAd.getMaterialType();

        return materialType == 1;
    }

    @Override
    protected void realCreate(Context context, String params, AdListener listener) throws Exception {
        this.listener = listener;
        this.context = context;

        // Empty or null params return after listener and context are stored, leaving scene null.
        if (TextUtils.isEmpty(params)) {
            return;
        }

        JSONObject jsonObject = new JSONObject(params);
        String pid = jsonObject.getString("posId");

        // adNum(1) asks for a single ad, which matches NativeAdLoadHandler keeping only the first
        // element of the list.
        scene = new KsScene.Builder(Long.parseLong(pid)).adNum(1).build();
    }

    @Override
    protected String realGetActionText() throws Exception {
        return nativeAd.getActionDescription();
    }

    @Override
    protected String realGetDesc() throws Exception {
        return nativeAd.getAdDescription();
    }

    @Override
    protected View realGetExposureView(Map<String, Object> params) throws Exception {
        return null;
    }

    @Override
    protected String realGetIconUrl() throws Exception {
        return nativeAd.getAppIconUrl();
    }

    @Override
    protected String realGetImageUrl() throws Exception {
        int materialType = nativeAd.getMaterialType();

        String imgUrl = null;
        // Only types 2 (single image) and 3 (image group) carry images; the first image's URL is
        // used, and every other type returns null.
        if (materialType == 2 || materialType == 3) {
            KsImage image = nativeAd.getImageList().get(0);
            imgUrl = image.getImageUrl();
        }

        return imgUrl;
    }

    @Override
    protected String realGetTitle() throws Exception {
        return nativeAd.getAppName();
    }

    @Override
    protected double realGetVideoLength() throws Exception {
        return nativeAd.getVideoDuration();
    }

    @Override
    protected int[] realGetVideoSize() throws Exception {
        return new int[0];
    }

    @Override
    protected View realGetVideoView() throws Exception {
        // The config is built at call time, so sound is on unless realSetMute(true) ran before
        // this call; a later mute change does not reach a view that already exists.
        KsAdVideoPlayConfig config = new KsAdVideoPlayConfig.Builder().videoSoundEnable(!mute).dataFlowAutoStart(true).build();
        return nativeAd.getVideoView(context, config);
    }

    @Override
    protected void realLoadAd() throws Exception {

    }

    @Override
    protected void realSetMute(boolean mute) throws Exception {
        // Only stored; it takes effect the next time realGetVideoView builds a config.
        this.mute = mute;
    }

    @Override
    protected void realVideoPause() throws Exception {

    }

    @Override
    protected void realVideoResume() throws Exception {

    }

}
