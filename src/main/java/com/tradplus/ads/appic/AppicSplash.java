/*
 * Loads a splash ad from the network SDK for the mediation layer. loadCustomAd takes the placement
 * id from the server parameters, copies optional display settings from the local parameters
 * through userParams, and starts SDK initialisation through the shared init manager. Only init
 * success runs requestAd, which builds a new APAdSplash bound to the single mListener field,
 * applies the stored settings and starts loading. mListener then reports load success or failure
 * to the load listener, attaching the loaded splash as the network object on success. It reports
 * show, tick, click and dismiss events to the show listener.
 */
package com.tradplus.ads.appic;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ap.android.trunk.sdk.ad.listener.f_2;
import com.ap.android.trunk.sdk.ad.splash.APAdSplash;
import com.ap.android.trunk.sdk.ad.utils.APAdError;
import com.ap.android.trunk.sdk.core.APSDK;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.splash.TPSplashAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.Map;

public class AppicSplash extends TPSplashAdapter {
    private static final String TAG = "AppicSplash";
    private String mPlacementId;
    private APAdSplash mSplash;
    private String mDeepLinkTitle = "";
    /**
     * Load timeout in seconds, default 3. userParams replaces it only with values of 3000 ms or
     * more, truncated to whole seconds.
     */
    private int timeout = 3;
    /**
     * Display duration in seconds, default 5. Only values of at least 5000 ms replace it.
     */
    private int showtime = 5;
    /**
     * Colour string passed to Color.parseColor, so it must be a form that method accepts, such as
     * "#RRGGBB". While null or empty, no background colour is applied.
     */
    private String backgroundcolor;

    private View mCloseBtn; // 关闭按钮视图
    private FrameLayout.LayoutParams layoutParams; // 关闭按钮位置
    private ViewGroup mBottomView; // 底部拓展视图
    /**
     * Only used when a bottom view is also given, since the two are passed together.
     */
    private boolean mBottomViewAutoFit = false; // 底部拓展视图/是否自适应


    @Override
    public void loadCustomAd(final Context context, Map<String, Object> localParams, Map<String, String> serverParams) {
        // With no load listener there is nowhere to report a result, so nothing is loaded.
        if (mLoadAdapterListener == null) {
            return;
        }
        // A null or empty server map fails the load immediately without initialising the SDK.
        if (serverParams != null && serverParams.size() > 0) {
            mPlacementId = serverParams.get("placementId");

            if (localParams != null && localParams.size() > 0) {
                userParams(localParams);
            }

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
     * Each key is optional and is read only when present. Its value must already have the cast
     * type (String, Integer, View, FrameLayout.LayoutParams, ViewGroup or Boolean) or the cast
     * throws. Nothing here resets earlier values, so settings persist on the adapter across loads.
     */
    private void userParams(Map<String, Object> localParams) {

        if (localParams.containsKey("appic_deeplink")) {
            mDeepLinkTitle = (String) localParams.get("appic_deeplink");
        }
        if (localParams.containsKey("time_out")) {
            int timeoutMs = (int) localParams.get("time_out"); // 单位ms
            // Example: 4500 ms passes the check and 4500 / 1000 truncates to 4 s. 2500 ms is
            // ignored and the 3 s default stays.
            if (timeoutMs >= 3000) {
                timeout = timeoutMs / 1000; // 单位s
                Log.i(TAG, "timeout: " + timeout);
            }
        }
        if (localParams.containsKey("splash_showtime")) {
            int showTimeMs = (int) localParams.get("splash_showtime"); // 单位ms
            // Example: 7999 ms becomes 7 s, while anything under 5000 ms keeps the 5 s default.
            // The log shows the millisecond value rather than the stored seconds.
            if (showTimeMs >= 5000) {
                showtime = showTimeMs / 1000; // 单位s
                Log.i(TAG, "showTime: " + showTimeMs);
            }
        }
        if (localParams.containsKey("splash_color")) {
            String backgroundColor = (String) localParams.get("splash_color");
            // Null or empty strings leave any earlier colour in place.
            if (!TextUtils.isEmpty(backgroundColor)) {
                backgroundcolor = backgroundColor;
                Log.i(TAG, "backgroundcolor: " + backgroundcolor);
            }
        }
        if (localParams.containsKey("splash_close_btn")) {
            View closeBtn = (View) localParams.get("splash_close_btn");//View
            // Null values for the close button, its position or the bottom view are ignored,
            // keeping whatever an earlier load set.
            if (closeBtn != null) {
                mCloseBtn = closeBtn;
            }
        }
        if (localParams.containsKey("splash_close_btn_position")) {
            FrameLayout.LayoutParams closeBtnPosition = (FrameLayout.LayoutParams)
                    localParams.get("splash_close_btn_position");//layoutParams
            if (closeBtnPosition != null) {
                layoutParams = closeBtnPosition;
            }
        }
        if (localParams.containsKey("splash_bottom")) {
            ViewGroup splashBottomView = (ViewGroup) localParams.get("splash_bottom");//ViewGroup
            if (splashBottomView != null) {
                mBottomView = splashBottomView;
            }
        }
        if (localParams.containsKey("splash_bottom_autofit")) {
            // The value must be a non-null Boolean because it is unboxed directly.
            mBottomViewAutoFit = (boolean) localParams.get("splash_bottom_autofit");//boolean
        }
    }

    /**
     * Each call creates a new APAdSplash sharing mListener, so every splash built by this adapter
     * reports to the same listener.
     */
    private void requestAd() {

        if (mSplash != null) {
            mSplash = null;
        }
        mSplash = new APAdSplash(mPlacementId, mListener);

        if (!TextUtils.isEmpty(mDeepLinkTitle)) {
            Log.i(TAG, "DeepLinkTitle: " + mDeepLinkTitle);
            mSplash.N1(mDeepLinkTitle);
        }

        // Timeout and show time are always applied, defaults included; the other settings are
        // applied only when provided.
        mSplash.S1(timeout);
        mSplash.T1(showtime);
        if (!TextUtils.isEmpty(backgroundcolor)) {
            // An unrecognised colour string makes Color.parseColor throw IllegalArgumentException
            // here.
            mSplash.O1(Color.parseColor(backgroundcolor));
        }
        if (mCloseBtn != null) {
            mSplash.R1(mCloseBtn);
        }

        if (layoutParams != null) {
            mSplash.Q1(layoutParams);
        }

        if (mBottomView != null) {
            mSplash.P1(mBottomView, mBottomViewAutoFit);
        }

        //加载广告数据到媒体原素
        mSplash.load();

    }


    /**
     * A single final listener created with the adapter. It reads mLoadAdapterListener and
     * mShowListener at callback time, so it reports to whichever listeners are set then.
     */
    private final f_2 mListener = new f_2() {


        @Override
        public void onAPAdSplashLoadSuccess(APAdSplash splash) {
            Log.i(TAG, "onAPAdSplashLoadSuccess: ");
            if (mLoadAdapterListener != null) {
                // The splash is attached as the network object before loadAdapterLoaded runs. The
                // load success itself carries no ad data (null).
                setNetworkExtObj(splash);
                mLoadAdapterListener.loadAdapterLoaded(null);
            }
        }


        @Override
        public void onAPAdSplashLoadFail(APAdSplash splash, APAdError adError) {
            Log.i(TAG, "onAPAdSplashLoadFail，code：" + adError.getCode() + "，msg：" + adError.getMsg());
            if (mLoadAdapterListener != null) {
                TPError tpError = new TPError("Third-party network failed to provide an ad.");
                tpError.setErrorCode(adError.getCode() + "");
                tpError.setErrorMessage(adError.getMsg());
                mLoadAdapterListener.loadAdapterLoadFailed(tpError);
            }
        }

        @Override
        public void onAPAdSplashPresentSuccess(APAdSplash apAdSplash) {
            Log.i(TAG, "onAPAdSplashPresentSuccess: ");
            if (mShowListener != null) {
                mShowListener.onAdShown();
            }
        }

        @Override
        public void onAPAdSplashPresentFail(APAdSplash splash, APAdError adError) {
            Log.i(TAG, "onAPAdSplashPresentFail，code：" + adError.getCode() + "，msg：" + adError.getMsg());

            // A presentation failure is reported through the show listener's video error path,
            // carrying the SDK's code converted to text.
            TPError tpError = new TPError("Didn't find valid adv.Show Failed");
            tpError.setErrorCode(adError.getCode() + "");
            tpError.setErrorMessage(adError.getMsg());
            if (mShowListener != null) {
                mShowListener.onAdVideoError(tpError);
            }
        }

        @Override
        public void onAPAdSplashPresentTimeLeft(long timeLeft) {
            Log.i(TAG, "onAPAdSplashPresentTimeLeft: " + timeLeft);
            if (mShowListener != null) {
                mShowListener.onTick(timeLeft);
            }
        }

        // Render, view-assembly failure, background and landing-page events are not forwarded to
        // any listener.
        @Override
        public void onAPAdSplashRenderSuccess(APAdSplash apAdSplash) {

        }

        @Override
        public void onAPAdSplashDidAssembleViewFail(APAdSplash apAdSplash, APAdError apAdError) {

        }

        @Override
        public void onAPAdSplashDismiss(APAdSplash apAdSplash) {
            Log.i(TAG, "onAPAdSplashDismiss: ");
            if (mShowListener != null) {
                mShowListener.onAdClosed();
            }
        }

        @Override
        public void onAPAdSplashClick(APAdSplash apAdSplash) {
            Log.i(TAG, "onAPAdSplashClick: ");
            if (mShowListener != null) {
                mShowListener.onAdClicked();
            }
        }

        @Override
        public void onAPAdSplashApplicationWillEnterBackground(APAdSplash apAdSplash) {

        }

        @Override
        public void onAPAdSplashDidPresentLanding(APAdSplash apAdSplash) {

        }

        @Override
        public void onAPAdSplashDidDismissLanding(APAdSplash apAdSplash) {

        }
    };

    @Override
    public void showAd() {

    }

    @Override
    public boolean isReady() {
        return true;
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
        // Destroys and drops the splash so a later load starts with a new one, while mListener
        // stays with the adapter.
        if (mSplash != null) {
            mSplash.destroy();
            mSplash = null;
        }
    }
}
