/*
 * Adapts one loaded APAdNative to the mediation layer's native ad model. The constructor copies
 * the ad's text, icon and image values into a TPNativeAdView. For a video ad it also makes the SDK
 * video view the media view, with the given mute setting and a listener that reports failure and
 * completion. registerClickView nests the app's layout in the SDK container made at construction
 * and hands that container and the click views back to the SDK. AppicNative calls onAdShown and
 * onAdClicked to pass SDK events to the show listener.
 */
package com.tradplus.ads.appic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ap.android.trunk.sdk.ad.listener.d_2;
import com.ap.android.trunk.sdk.ad.nativ.APAdNative;
import com.ap.android.trunk.sdk.ad.nativ.APAdNativeAdContainer;
import com.ap.android.trunk.sdk.ad.nativ.a_2;
import com.ap.android.trunk.sdk.ad.nativ.b_2;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.common.TPError;

import java.util.ArrayList;
import java.util.List;

public class AppicNativeAd extends TPBaseAd {

    private static final String TAG = "AppicNative";
    /**
     * Built in initView only when a global context exists. While it is null, registerClickView
     * does nothing and getCustomAdContainer returns null.
     */
    private ViewGroup adContainer;

    private APAdNative mApAdNative;
    private TPNativeAdView mTPNativeAdView;

    public AppicNativeAd(APAdNative adNative, boolean mute) {
        mApAdNative = adNative;
        initView(adNative, mute);
    }
    /**
     * Each asset is copied only when non-null, so a missing one leaves the matching view field
     * unset.
     */
    private void initView(APAdNative adNative, boolean mute) {

        mTPNativeAdView = new TPNativeAdView();

        Context context = GlobalTradPlus.getInstance().getContext();
        // Without a context no container can be built and the view stays empty. The error reaches
        // a show listener only if one is already set.
        if (context == null) {
            if (mShowListener != null) {
                mShowListener.onAdVideoError(new TPError("Context == null"));
            }
            return;
        }

        adContainer = new APAdNativeAdContainer(context);

        String callToAction = adNative.B1();
        if (callToAction != null) {
            mTPNativeAdView.setCallToAction(callToAction);
        }

        String subTitle = adNative.C1();
        if (subTitle != null) {
            mTPNativeAdView.setSubTitle(subTitle);
        }

        String iconImageUrl = adNative.D1();
        if (iconImageUrl != null) {
            mTPNativeAdView.setIconImageUrl(iconImageUrl);
        }


        String title = adNative.F1();
        if (title != null) {
            mTPNativeAdView.setTitle(title);
        }
        b_2 apAdNativeVideoView = adNative.G1();
        // A video view fills the media slot; otherwise only the main image URL is set, so an ad
        // never carries both.
        if (apAdNativeVideoView != null) {
            Log.i(TAG, "视频素材: ");
            apAdNativeVideoView.setMute(mute);
            apAdNativeVideoView.setApAdNativeVideoViewListener(new d_2() {
                @Override
                public void onAPAdNativeVideoViewDidChangeState(b_2 apAdNativeVideoView, a_2 state) {
                    // States other than failure are ignored, and nothing is reported when no show
                    // listener is set.
                    if (mShowListener != null){
                        // state 0 means the video failed
                        if (state.e() == 0) {
                            Log.i(TAG, "APAdNativeVideoStateFailed: ");
                            mShowListener.onAdVideoError(new TPError("Didn't find valid adv.Show Failed"));
                        }
                    }
                }

                @Override
                public void onAPAdNativeVideoViewDidPlayFinish(b_2 videoView) {
                    Log.i(TAG, "onAPAdNativeVideoViewDidPlayFinish: ");
                    if (mShowListener != null){
                        mShowListener.onAdVideoEnd();
                    }
                }
            });
            mTPNativeAdView.setMediaView(apAdNativeVideoView);
        } else {
            Log.i(TAG, "图片素材: ");
            String imgUrl = adNative.E1();
            if (imgUrl != null) {
                mTPNativeAdView.setMainImageUrl(imgUrl);
            }
        }


    }

    @Override
    public int getNativeAdType() {
        return 0;
    }

    @Override
    public Object getNetworkObj() {
        return mApAdNative;
    }

    @Override
    public void clean() {
    }

    @Override
    public List<View> getMediaViews() {
        return null;
    }

    @Override
    public ViewGroup getCustomAdContainer() {
        return adContainer;
    }

    @Override
    public View getRenderView() {
        return null;
    }

    @Override
    public TPNativeAdView getTPNativeView() {
        return mTPNativeAdView;
    }


    @Override
    public void registerClickView(ViewGroup nativeContainerView, ArrayList<View> clickViews) {
        // Android's addView rejects a child that already has a parent, so calling this twice with
        // the same layout throws.
        if (mApAdNative != null && adContainer != null) {

            adContainer.addView(nativeContainerView);
            // The cast holds because initView always creates adContainer as an
            // APAdNativeAdContainer.
            mApAdNative.Z0((APAdNativeAdContainer) adContainer, clickViews);

        }
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        // The resume is forwarded to the SDK object only when one exists.
        if (mApAdNative != null) {
            mApAdNative.W1();
        }
    }

    public void onAdShown() {
        if (mShowListener != null) {
            mShowListener.onAdShown();
        }
    }

    public void onAdClicked() {
        if (mShowListener != null) {
            mShowListener.onAdClicked();
        }
    }

    @Override
    public ArrayList<String> getDownloadImgUrls(){
        // The shared list is cleared first so repeated calls don't duplicate entries. Example: an
        // image ad with both an icon and a main image yields two URLs. A video ad never sets a
        // main image URL here, so it yields at most the icon.
        downloadImgUrls.clear();
        if (!TextUtils.isEmpty(mTPNativeAdView.getIconImageUrl())) {
            downloadImgUrls.add(mTPNativeAdView.getIconImageUrl());
        }
        if (!TextUtils.isEmpty(mTPNativeAdView.getMainImageUrl())) {
            downloadImgUrls.add(mTPNativeAdView.getMainImageUrl());
        }
        return super.getDownloadImgUrls();
    }

}
