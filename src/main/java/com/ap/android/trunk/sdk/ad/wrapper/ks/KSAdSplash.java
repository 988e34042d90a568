/*
 * Wraps a splash ad from the com.kwad.sdk.api library behind AdSplash. realCreate reads "posId"
 * and an optional "slotID" from the JSON params and builds a KsScene. A lifecycle callbacks object
 * watches the stored activity: a pause clears canClose, and a later resume decides, through
 * tryClose, whether to unregister the callbacks and report 10006. createSplashView either returns
 * the library's splash view as is or, with customLayout set, layers an ImageView over it and
 * restyles the preload container and skip view through AdStyle. getView returns contentView only
 * while activity is alive.
 */
package com.ap.android.trunk.sdk.ad.wrapper.ks;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ap.android.trunk.sdk.ad.utils.AdSlotHelper;
import com.ap.android.trunk.sdk.ad.utils.AdStyle;
import com.ap.android.trunk.sdk.core.base.ad.AdSplash;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;

import org.json.JSONObject;

public class KSAdSplash extends AdSplash {

    @Override
    public void initPlugin() {
    }

    /**
     * optString returns "" when "slotID" is absent.
     */
    private String slotId;
    AdListener listener;
    KsSplashScreenAd splashAd;
    private View adView, preloadView, contentView;

    Context context;
    Activity activity;

    private KsScene scene;

    boolean customLayout;
    boolean pendingResume;
    /**
     * Starts true, so a tryClose before any pause closes at once.
     */
    private boolean canClose = true;

    @Override
    protected void realCreate(Context context, String params, AdListener adListener) throws Exception {
        this.context = context;
        this.listener = adListener;

        // getLong throws JSONException when "posId" is missing or not a number, which ends
        // realCreate before scene is built.
        JSONObject paramsObj = new JSONObject(params);
        long posId = paramsObj.getLong("posId");
        slotId = paramsObj.optString("slotID");

        scene = new KsScene.Builder(posId).build();
    }

    @Override
    protected void realLoadAd() throws Exception {

    }

    @Override
    public View getView() {
        //验证ActivityContext
        if (activity != null && !activity.isFinishing()) {
            return contentView;
        } else {
            // The callback with 100021 is sent and null is returned both when activity was never
            // set and when it is finishing, so callers must handle null.
            listener.onCallback(100021, "current activity is null or is finishing");
            return null;
        }
    }

    @Override
    protected void realShowAd( Object container) throws Exception {

    }

    /**
     * Works as a deferred close: with canClose true it unregisters lifecycleCallbacks and reports
     * 10006; with canClose false it only sets canClose back to true, so the next call or a resume
     * closes.
     */
    final void tryClose() {
        LogUtils.i("AdWrap", "ks → can close : " + canClose);
        if (canClose) {
            ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            listener.onCallback(10006, null);
        } else {
            canClose = true;
        }
    }

    Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated( Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted( Activity activity) {

        }

        @Override
        public void onActivityResumed( Activity activity) {
            // Events from every other activity are ignored.
            if (KSAdSplash.this.activity == activity) {
                LogUtils.i("AdWrap", "ks → stack top activity resumed. " + canClose);
                // With pendingResume set, canClose is forced true so this resume always closes.
                if (pendingResume) {     // 挂起 start
                    canClose = true;
                    tryClose();
                } else {    // 没有挂起 end
                    // Trace: pause sets canClose false, then a resume with no tryClose in between
                    // skips closing; but if tryClose ran during the pause it set canClose true, so
                    // this resume closes.
                    if (canClose) {
                        tryClose();
                    }
                }

                // Reset after either branch, so after a pause and resume without a close the next
                // tryClose closes.
                canClose = true;
            }
        }

        @Override
        public void onActivityPaused( Activity activity) {
            if (KSAdSplash.this.activity == activity) {
                LogUtils.i("AdWrap", "ks → stack top activity paused. ");
                // A tryClose that arrives while paused is thus held until the matching resume.
                canClose = false;
            }
        }

        @Override
        public void onActivityStopped( Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState( Activity activity,  Bundle outState) {

        }

        @Override
        public void onActivityDestroyed( Activity activity) {

        }
    };


    private View createSplashView(KsSplashScreenAd.SplashScreenAdInteractionListener interactionListener) {
        if (customLayout) {
            adView = splashAd.getView(context, interactionListener);
            // preloadView is added after adView, so it draws over it and covers the same full
            // area.
            preloadView = new ImageView(context);

            FrameLayout rootLayout = new FrameLayout(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootLayout.setLayoutParams(layoutParams);

            rootLayout.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootLayout.addView(preloadView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            if (customLayout && adView != null && preloadView != null) {
                // Resource ids are looked up by name; a -1 for either one skips the restyling, but
                // rootLayout is still returned.
                int ksad_preload_container = CoreUtils.getIDIdentifier(context, "ksad_preload_container");
                int ksad_splash_skip_view = CoreUtils.getIDIdentifier(context, "ksad_splash_skip_view");
                if (ksad_preload_container != -1 && ksad_splash_skip_view != -1) {
                    View preloadContainer = adView.findViewById(ksad_preload_container);
                    View skipView = adView.findViewById(ksad_splash_skip_view);

                    if (preloadContainer != null && skipView != null) {
                        ViewGroup.LayoutParams preloadParams = preloadContainer.getLayoutParams();
                        if (preloadParams instanceof ViewGroup.MarginLayoutParams) {
                            ((ViewGroup.MarginLayoutParams) preloadParams).topMargin = 2 * ((ViewGroup.MarginLayoutParams) preloadParams).topMargin;
                        }

                        AdStyle adStyle = new AdStyle(slotId, new AdStyle.StyleListener() {
                            @Override
                            public void onShow() {

                            }

                            @Override
                            public void onClick() {
                                // The click is routed to AdSlotHelper only while customLayout is
                                // still set when the click happens.
                                if (customLayout) {
                                    AdSlotHelper.handleSlotClick(context, slotId);
                                }

                            }
                        });

                        // The style is applied to the overlay ImageView and the library's skip
                        // view.
                        adStyle.apply(preloadView, skipView);
                    }
                }
            }

            return rootLayout;

        } else {
            // Without customLayout the library's view is returned directly, and adView and
            // preloadView stay unset.
            return splashAd.getView(context, interactionListener);
        }
    }


}
