/*
 * Adapts the native ad that AdManager returns for the "jingzhuntong" key to NativeAdBase. Before
 * load(), it needs an Activity from setActivity and a nonzero width and height from setSize.
 * load() then creates the AdNative, hands it the Activity, and maps load, failure, click, close
 * and exposure events onto base and listener calls. Content comes from the stored ad object; there
 * is no icon and no video, and only bindView reaches the platform.
 */
package com.ap.android.trunk.sdk.ad.nativ.fit;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.nativ.APAdNativeAdContainer;
import com.ap.android.trunk.sdk.ad.nativ.APNativeVideoController;
import com.ap.android.trunk.sdk.core.base.ad.AdManager;
import com.ap.android.trunk.sdk.core.base.ad.AdNative;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JingzhuntongNativeAd extends NativeAdBase {
    /**
     * Must be set through setActivity before load(); without it, load() fails at once with
     * "51002current activity is null".
     */
    private Activity activity;

    public JingzhuntongNativeAd(APBaseAD.APAdFormat format, APBaseAD.AdSlot slot, String slotId, String placementId, NativeAdListener listener) {
        super(format, slot, slotId, placementId, listener);
    }


    public void onResume() {
        super.onResume();
        ((AdNative) getAdObject()).onResume();
    }

    @Override
    protected void registerViewForInteraction(ViewGroup adContainerView) {

    }

    @Override
    protected void bindAdToView(APAdNativeAdContainer adContainerView, List<View> clickableViews) {
        ((AdNative) getAdObject()).doBindAdToView(adContainerView, clickableViews);
    }

    @Override
    protected void load() {
        if (null == activity) {
            callbackFail("51002current activity is null");
            LogUtils.e("JDAPNative", "Current activity is null...");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            int width = getWidth();
            int height = getHeight();
            // Both dimensions must be nonzero. For example, setSize(320, 0) fails here with
            // "51002Error ad slot size" before any platform object is created, while the -1
            // defaults pass.
            if (0 == width || 0 == height) {
                callbackFail("51002Error ad slot size");
                return;
            }
            jsonObject.put("posId", getSlot().getPlacementId());
            jsonObject.put("width", width);
            jsonObject.put("height", height);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final AdNative adNative = AdManager.getInstance().getAdNative("jingzhuntong");
        adNative.create(getContext(), jsonObject.toString(), new AdListener() {
            @Override
            public void onCallback(int event, String msg) {
                switch (event) {
                    case 10000:
                        // Success is reported at once, with no image prefetch, whatever the
                        // format.
                        onLoadSuccess(adNative);
                        break;
                    case 10002:
                        callbackFail("51002" + msg);
                        break;
                    case 10005:
                        onClick();
                        break;
                    case 10006:
                        // Close goes straight to the listener, skipping the base onClose and its
                        // log line.
                        getListener().onClose(JingzhuntongNativeAd.this);
                        break;
                    case 100024:
                        getListener().onExpose(JingzhuntongNativeAd.this);
                        break;
                    default:
                        break;

                }
            }
        });
        adNative.setActivity(activity);
    }

    public void setDeeplinkTips(String tips) {
        super.setDeeplinkTips(tips);
        ((AdNative) getAdObject()).setDeeplinkShowTips(tips);
    }

    @Override
    protected APNativeVideoController getVideoController2() {
        return null;
    }

    protected boolean checkVideoType() {
        return false;
    }

    protected String getIconUrl2() {
        // Returning null here makes getIconUrl return null for every ad from this adapter.
        return null;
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

    @Override
    protected String getActionText2() {
        return ((AdNative) getAdObject()).doGetActionText();
    }

    protected void prepareShow() {

    }

    @Override
    protected String getPlatformName() {
        return "jingzhuntong_native";
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
