/*
 * Wraps a reward video ad from the com.kwad.sdk.api library behind AdVideo. realCreate keeps the
 * listener and builds a KsScene from the "posId" field of the JSON params, setMute stores the
 * inverse of its argument, and isReady is true only when rewardVideoAd is set and the library
 * reports it enabled.
 */
package com.ap.android.trunk.sdk.ad.wrapper.ks;

import android.content.Context;
import android.text.TextUtils;

import com.ap.android.trunk.sdk.core.base.ad.AdVideo;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;

import org.json.JSONObject;

public class KSAdVideo extends AdVideo {

    @Override
    public void initPlugin() {
    }

    private boolean unmuted;
    private KsScene scene;
    AdListener listener;
    KsRewardVideoAd rewardVideoAd;

    @Override
    protected void realCreate(Context context, String params, AdListener listener) throws Exception {
        this.listener = listener;

        // Null or empty params return here with scene left null.
        if (TextUtils.isEmpty(params)) {
            return;
        }
        JSONObject jsonObject = new JSONObject(params);


        String pid = jsonObject.getString("posId");

        // "posId" must be a numeric string; otherwise JSONException or NumberFormatException
        // propagates out of realCreate.
        scene = new KsScene.Builder(Long.parseLong(pid)).build();
    }

    @Override
    protected void realLoadAd() {

    }

    @Override
    protected void realShowAd(Object anchor) throws Exception {

    }

    @Override
    public void setMute(boolean mute) {
        unmuted = !mute;
    }

    @Override
    public boolean isReady() {
        // Not ready while no reward video ad has been loaded.
        return rewardVideoAd != null && rewardVideoAd.isAdEnable();
    }
}
