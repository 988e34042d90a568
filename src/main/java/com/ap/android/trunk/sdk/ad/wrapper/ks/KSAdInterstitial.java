/*
 * Wraps a full-screen video ad slot from the com.kwad.sdk.api library behind the AdInterstitial
 * base class. realCreate keeps the listener and builds a KsScene from the "posId" field of the
 * JSON params, and setMute stores the mute choice inverted in unmuted.
 */
package com.ap.android.trunk.sdk.ad.wrapper.ks;

import android.content.Context;
import android.text.TextUtils;

import com.ap.android.trunk.sdk.core.base.ad.AdInterstitial;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsScene;

import org.json.JSONObject;

public class KSAdInterstitial extends AdInterstitial {

    @Override
    public void initPlugin() {
    }

    KsFullScreenVideoAd fullScreenAd;
    private KsScene scene;
    AdListener listener;

    @Override
    protected void realShowAd(Object anchor) throws Exception {
    }

    @Override
    protected void realCreate(Context context, String params, AdListener listener) throws Exception {
        this.listener = listener;

        // TextUtils.isEmpty is true for both null and "", so either kind of params returns here
        // with the listener stored and scene left null.
        if (TextUtils.isEmpty(params)) {
            return;
        }

        JSONObject jsonObject = new JSONObject(params);
        // getString throws JSONException when "posId" is missing, and Long.parseLong throws
        // NumberFormatException unless the text is numeric ("123" becomes 123L); both propagate
        // because realCreate declares throws Exception.
        String pid = jsonObject.getString("posId");

        scene = new KsScene.Builder(Long.parseLong(pid)).build();

    }

    @Override
    public void setMute(boolean mute) {
        // setMute(true) stores unmuted = false, and setMute(false) stores true.
        unmuted = !mute;
    }

    @Override
    protected void realLoadAd() throws Exception {

    }

    private boolean unmuted;
}
