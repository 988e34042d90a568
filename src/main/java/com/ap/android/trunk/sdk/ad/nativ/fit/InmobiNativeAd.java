/*
 * Adapts the native ad that AdManager returns for the "inmobi" key to NativeAdBase. load()
 * requires a nonzero slot width, sends posId and width as JSON, keeps the created AdNative in a
 * field and maps its callback events onto base and listener calls. Banners and interstitials fetch
 * their image before success is reported. The content getters read that field directly, while view
 * binding goes through getAdObject(), which is set only on success.
 */
package com.ap.android.trunk.sdk.ad.nativ.fit;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.nativ.APAdNativeAdContainer;
import com.ap.android.trunk.sdk.ad.nativ.APNativeVideoController;
import com.ap.android.trunk.sdk.core.base.ad.AdManager;
import com.ap.android.trunk.sdk.core.base.ad.AdNative;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InmobiNativeAd extends NativeAdBase {

    /**
     * Assigned in load(), and the content getters below read it, so they need load() to have run
     * first.
     */
    private AdNative adNative;
    /**
     * Passed to the platform object right after create, so setAdContainer has to be called before
     * loading; otherwise null is passed.
     */
    private ViewGroup adContainer;
    private APBaseAD.APAdFormat adFormat;

    public InmobiNativeAd(APBaseAD.APAdFormat format, APBaseAD.AdSlot slot, String slotId, String placementId, NativeAdListener listener) {
        super(format, slot, slotId, placementId, listener);
        adFormat = format;
    }


    public String getAdDescription() {
        return ((AdNative) getAdObject()).doGetDesc();
    }


    public void setAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
    }

    @Override
    public String getActionText() {
        return ((AdNative) getAdObject()).doGetActionText();
    }

    @Override
    protected void registerViewForInteraction(ViewGroup adContainerView) {
        ((AdNative) getAdObject()).doRegisterViewForInteraction(adContainerView);
    }

    @Override
    protected void bindAdToView(APAdNativeAdContainer adContainerView, List<View> clickableViews) {
        ((AdNative) getAdObject()).doBindAdToView(adContainerView, clickableViews);
    }

    @Override
    protected void load() {
        JSONObject jsonObject = new JSONObject();

        try {
            int width = getWidth();
            // Only exactly 0 is rejected; the base default of -1, left when setSize was never
            // called, passes. For example, setSize(0, 250) ends here with "51002Error ad slot
            // size", and no platform object is created.
            if (0 == width) {
                callbackFail("51002Error ad slot size");
                return;
            }
            jsonObject.put("posId", getSlot().getPlacementId());
            jsonObject.put("width", width);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adNative = AdManager.getInstance().getAdNative("inmobi");
        adNative.create(getContext(), jsonObject.toString(), new AdListener() {
            @Override
            public void onCallback(int event, String msg) {
                switch (event) {
                    case 10000:
                        // Banners use the same three-way choice as the other adapters: fail when
                        // both URLs are empty, fetch the icon when only the image URL is empty,
                        // otherwise fetch the main image.
                        if (adFormat.getType().equals("banner")) {
                            if (TextUtils.isEmpty(adNative.doGetImageUrl()) &&
                                    TextUtils.isEmpty(getIconUrl())) {
                                callbackFail("51002");
                            } else if (TextUtils.isEmpty(adNative.doGetImageUrl())) {
                                loadIcon(getContext(), adNative);
                            } else {
                                loadMainImage(getContext(), adNative);
                            }
                        } else if (adFormat.getType().equals("interstitial")) {
                            // An interstitial is accepted only with a main image; an empty image
                            // URL fails with "51002".
                            if (TextUtils.isEmpty(adNative.doGetImageUrl())) {
                                callbackFail("51002");
                            } else {
                                loadMainImage(getContext(), adNative);
                            }
                        } else {
                            onLoadSuccess(adNative);
                        }
                        break;
                    case 10002:
                        // The platform message is appended to the code, so the failure text reads
                        // "51002" followed by msg.
                        callbackFail("51002" + msg);
                        break;
                    case 10005:
                        onClick();
                        break;
                    case 100024:
                        // Exposure arrives here as event 100024, while the adapter in GdtNativeAd
                        // handles 10001.
                        getListener().onExpose(InmobiNativeAd.this);
                        break;
                    default:
                        break;

                }
            }
        });
        adNative.setAdContainer(adContainer);
    }


    @Override
    protected APNativeVideoController getVideoController2() {
        // No video controller is offered, so getVideoController returns null even after a
        // successful load.
        return null;
    }

    protected boolean checkVideoType() {
        return adNative.doCheckIsVideoADType();
    }

    protected String getIconUrl2() {
        return adNative.doGetIconUrl();
    }

    protected String getImageUrl2() {
        return adNative.doGetImageUrl();
    }

    protected String getDesc() {
        return adNative.doGetDesc();
    }

    protected String getTitle2() {
        return adNative.doGetTitle();
    }

    @Override
    protected String getActionText2() {
        return adNative.doGetActionText();
    }

    protected void prepareShow() {

    }

    @Override
    protected String getPlatformName() {
        return "inmobi_native";
    }
}
