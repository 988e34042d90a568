/*
 * Base class for native ad adapters. A caller sets the size and listener, then calls loadTracks(),
 * which runs the subclass load(). The subclass creates its platform object and reports back
 * through onLoadSuccess, which stores that object as the ad object, or through callbackFail. Until
 * the ad object is set, the public getters return null and registerView, bindView and markShown do
 * nothing; their protected counterparts are implemented per platform. Fill, show and click events
 * each drain a list of tracking URLs, sending them one request at a time.
 */
package com.ap.android.trunk.sdk.ad.nativ.fit;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.nativ.APAdNativeAdContainer;
import com.ap.android.trunk.sdk.ad.nativ.APNativeVideoController;
import com.ap.android.trunk.sdk.ad.utils.ImageLoader;
import com.ap.android.trunk.sdk.ad.utils.TrackRequest;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.base.ad.AdNative;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.http.HttpCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("serial")
public abstract class NativeAdBase implements Serializable {

    private static final String TAG = "APNativeBase";

    /**
     * Set only by onLoadSuccess or setAdObject. Null means no ad has loaded, and the null-checking
     * getters treat it as that signal.
     */
    private Object adObject;
    /**
     * Base callbacks skip the call when this is null, but subclass code that calls getListener()
     * directly depends on it being set.
     */
    private NativeAdListener listener;

    /**
     * Both stay -1 until setSize is called; adapters that check size reject only 0, so the default
     * passes their checks.
     */
    private int width = -1, height = -1;
    private Bitmap iconBitmap;
    private Bitmap imageBitmap;
    private boolean shown = false;


    /**
     * Filled only by a successful track fetch and emptied as sendTrackUrls sends each URL, so each
     * URL fires once.
     */
    private List<String> fillTrackUrls = new ArrayList<>();
    private List<String> showTrackUrls = new ArrayList<>();
    private List<String> clickTrackUrls = new ArrayList<>();

    private APBaseAD.AdSlot slot;
    private APBaseAD.APAdFormat adFormat;
    private String slotId;
    private String placementId;
    protected CreativeType creativeType = CreativeType.L_IMAGE;

    public enum CreativeType {
        ICON, L_IMAGE, BOTH, VIDEO, BANNER
    }

    /**
     * An empty string means no tips, as hasDeeplinkTips tests.
     */
    protected String deeplinkTips = "";

    public NativeAdBase(APBaseAD.APAdFormat format, APBaseAD.AdSlot slot, String slotId, String placementId, NativeAdListener listener) {
        this.listener = listener;
        this.slot = slot;
        this.slotId = slotId;
        this.placementId = placementId;
        adFormat = format;
        // Only the listener is checked; when it is non-null, slot must be non-null too for the log
        // line. getPlatformName runs here before the subclass constructor body, so overrides must
        // not depend on subclass fields.
        if (null == listener) {
            Log.e(TAG, "listener should not be null, you might make a mistake here. check again.");
        } else {
            LogUtils.i(TAG, String.format("new ad platform :%s, appID:%s, slotID: %s, weight :%d.", getPlatformName(), slot.getAppId(), slot.getPlacementId(), slot.getWeight()));
        }
    }

    /**
     * 是否需要从ap的平台获取track url
     *
     * @return 如果为true, 会从平台获得track url后再进行广告请求
     */
    private boolean shouldFetchTracks() {
        // Because this returns false, loadTracks calls load() directly and the three track lists
        // stay empty.
        return false;
    }

    public void onResume() {
    }

    /**
     * 返回创建该ap广告所需要的广告平台对象
     */
    public Object getAdObject() {
        return adObject;
    }

    /**
     * 设置创建该ap广告所需要的广告平台对象
     */
    public void setAdObject(Object adObject) {
        this.adObject = adObject;
    }

    /**
     * 定制化NativeAd的监听回调
     *
     * @param listener 回调listener
     */
    public NativeAdBase setListener(NativeAdListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 设置广告位的尺寸
     */
    public void setSize(int width, int height) {
        // No validation is done: zero or negative sizes are stored as given and checked, if at
        // all, by the adapter's load().
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }


    /**
     * 由广告平台的信息构造ap广告对象
     */
    protected abstract void load();

    protected abstract APNativeVideoController getVideoController2(); //内部方法, 请使用getVideoController

    protected abstract boolean checkVideoType(); //内部方法, 请使用isVideoAd

    protected abstract String getIconUrl2();  //内部方法, 请使用getIconUrl

    protected abstract String getImageUrl2(); //内部方法, 请使用getImageUrl

    protected abstract String getDesc(); //内部方法, 请使用getDescription

    protected abstract String getTitle2(); //内部方法, 请使用getTitle

    protected abstract String getActionText2(); //内部方法, 请使用getActionText

    @Deprecated
    protected abstract void registerViewForInteraction(ViewGroup adContainerView);

    protected abstract void bindAdToView(APAdNativeAdContainer adContainerView, List<View> clickableViews);

    protected abstract void prepareShow();

    protected boolean hasDeeplinkTips() {
        return !TextUtils.isEmpty(deeplinkTips);
    }

    public void setDeeplinkTips(String tips) {
        deeplinkTips = tips;
    }

    /**
     * Entry point for loading. When tracks are fetched, load() runs only after a code-200 response
     * has filled the lists; any other code, a parse error or a request error ends in callbackFail,
     * and load() never runs.
     */
    public void loadTracks() {
        if (shouldFetchTracks()) {
            CoreUtils.requestApi(getContext(), "api_1002", true,
                    CoreUtils.buildParams(new String[]{"slot", "placement_id"}, new Object[]{slotId, slot.getPlacementId()}),
                    new HttpCallback<String>() {

                        @Override
                        public void before() {
                            LogUtils.i(TAG, "getTracks...");
                        }

                        @Override
                        public void after() {

                        }

                        @Override
                        public void success(String response) {
                            try {
                                JSONObject json = new JSONObject(response);
                                int code = json.getInt("code");
                                // The response must hold events.fill, events.show and events.click
                                // arrays. A missing key throws and is caught below as a failed
                                // fetch.
                                if (code == 200) {
                                    JSONObject events = json.getJSONObject("events");
                                    JSONArray fillArr = events.getJSONArray("fill");
                                    JSONArray showArr = events.getJSONArray("show");
                                    JSONArray clickArr = events.getJSONArray("click");
                                    for (int i = 0; i < fillArr.length(); i++) {
                                        fillTrackUrls.add(fillArr.getString(i));
                                    }
                                    for (int i = 0; i < showArr.length(); i++) {
                                        showTrackUrls.add(showArr.getString(i));
                                    }
                                    for (int i = 0; i < clickArr.length(); i++) {
                                        clickTrackUrls.add(clickArr.getString(i));
                                    }
                                    LogUtils.i(TAG, "track url: \n" +
                                            "fill: " + fillTrackUrls + "\n" +
                                            "show: " + showTrackUrls + "\n" +
                                            "click: " + clickTrackUrls);

                                    // Running load() only after the lists are filled means fill
                                    // tracks already exist by the time onLoadSuccess can fire.
                                    load();
                                } else {
                                    loadTracksFailed("code is not equal 200");
                                }
                            } catch (Exception e) {
                                LogUtils.w(TAG, e.toString());
                                loadTracksFailed("response is not a valid json: " + e.getMessage());
                            }
                        }

                        @Override
                        public void error(String message) {
                            loadTracksFailed(message);
                        }

                        private void loadTracksFailed(String message) {
                            LogUtils.i(TAG, "getTracks loadTracksFailed: " + message);
                            callbackFail("ad's load exceeds the limit or querying ad's limit failed.");
                        }
                    });
        } else {
            load();
        }
    }

    private void trackEvent(TrackEvent e) {
        LogUtils.i(TAG, "track event: " + e.eventName);
        List<String> list = null;
        switch (e) {
            case FILL:
                list = fillTrackUrls;
                break;
            case SHOW:
                list = showTrackUrls;
                break;
            case CLICK:
                list = clickTrackUrls;
                break;
        }

        LogUtils.i(TAG, "track url list is: " + list);
        sendTrackUrls(list);
    }

    /**
     * Sends the head URL, removes it, then sends the next one from the after() callback, so
     * requests go out one after another. For example, [a, b] sends a, then b from a's after(),
     * then returns on the empty list; a later call for the same event sends nothing.
     */
    private void sendTrackUrls(final List<String> tracks) {
        if (tracks.isEmpty()) {
            return;
        }
        String url = tracks.get(0);
        tracks.remove(0);

        LogUtils.i(TAG, "track url:  " + url);
        CoreUtils.executeRequest(getContext(), new TrackRequest(url, new HttpCallback<String>() {
            @Override
            public void before() {

            }

            @Override
            public void after() {
                sendTrackUrls(tracks);
            }

            @Override
            public void success(String s) {

            }

            @Override
            public void error(String message) {

            }
        }));
    }


    /**
     * Each public getter returns null until the ad object is set, and otherwise defers to the
     * subclass method.
     */
    public String getImageUrl() {
        return null != getAdObject() ? getImageUrl2() : null;
    }

    public String getIconUrl() {
        return null != getAdObject() ? getIconUrl2() : null;
    }

    public String getDescription() {
        return null != getAdObject() ? getDesc() : null;
    }

    public String getTitle() {
        return null != getAdObject() ? getTitle2() : null;
    }

    public String getActionText() {
        return null != getAdObject() ? getActionText2() : null;
    }

    public APNativeVideoController getVideoController() {
        return null != getAdObject() ? getVideoController2() : null;
    }

    /**
     * Unlike the getters, this has no ad object check, so each subclass decides what happens
     * before load.
     */
    public boolean isVideoAd() {
        return checkVideoType();
    }


    protected abstract String getPlatformName();


    /**
     * The failure text handed to onFail. Adapters pass "51002"
     * alone or followed by detail, e.g. "51002Error ad slot size".
     */
    public void callbackFail(String reason) {
        LogUtils.i(TAG, String.format("[callbackFail] ad :%s, failed. reason: %s", getPlatformName(), reason));
        if (listener != null) {
            listener.onFail(this, reason);
        }
    }

    /**
     * The ad object is stored first so that getters work inside the listener's onLoadSuccess. Fill
     * tracks are sent after the listener returns.
     */
    public void onLoadSuccess(Object adObject) {
        setAdObject(adObject);
        LogUtils.i(TAG, String.format("[success] ad :%s load success.", getPlatformName()));
        if (listener != null) {
            listener.onLoadSuccess(this);
        }

        trackEvent(TrackEvent.FILL);
    }

    public void onClose() {
        LogUtils.i(TAG, String.format("[callbackClose] ad :%s close.", getPlatformName()));
        if (listener != null) {
            listener.onClose(this);
        }
    }

    public void onClick() {
        LogUtils.i(TAG, String.format("[callbackClick] ad :%s click", getPlatformName()));
        if (listener != null) {
            listener.onClick(this);
        }

        // trackEvent runs on every click, but the list drains, so only the first click sends URLs.
        trackEvent(TrackEvent.CLICK);
    }

    public void markShown() {
        // Without an ad object nothing happens: shown stays false and no show tracks are sent.
        // prepareShow runs before the flag is set.
        if (null != getAdObject()) {
            prepareShow();
            shown = true;
            trackEvent(TrackEvent.SHOW);
        }
    }

    public boolean isShown() {
        return shown;
    }

    public void onLandingDismiss() {
        LogUtils.i(TAG, String.format("[callbackLandingDismiss] ad :%s dismiss lading.", getPlatformName()));
        if (listener != null) {
            listener.onLandingDismissed();
        }
    }

    public void onLandingPresent() {
        LogUtils.i(TAG, String.format("[callbackLandingPresent] ad :%s open lading.", getPlatformName()));
        if (listener != null) {
            listener.onLandingPresented();
        }
    }

    public void onGotoDownload() {
        LogUtils.i(TAG, String.format("[callbackGotoDownload] ad :%s goto download.", getPlatformName()));
        if (listener != null) {
            listener.onGotoDownloadDone(this);
        }
    }

    public void onDeeplinkConfirm() {
        LogUtils.i(TAG, String.format("[ddeeplinkConfirm] ad :%s deepConfirmed.", getPlatformName()));
        if (listener != null) {
            listener.onDeeplinkConfirmed(this);
        }
    }

    /**
     * Both helpers fetch a bitmap and only then call onLoadSuccess with the given platform object;
     * a failed fetch reports "51002" instead.
     */
    protected void loadMainImage(Context applicationContext, AdNative ad) {
        loadImage(applicationContext, true, ad);
    }

    protected void loadIcon(Context applicationContext, AdNative ad) {
        loadImage(applicationContext, false, ad);
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public Context getContext() {
        return APCore.getContext();
    }

    public APBaseAD.AdSlot getSlot() {
        return slot;
    }

    public String getPlacementId() {
        return placementId;
    }

    public APBaseAD.APAdFormat getAdFormat() {
        return adFormat;
    }

    public NativeAdListener getListener() {
        return listener;
    }

    public void setCreativeType(CreativeType creativeType) {
        this.creativeType = creativeType;
    }

    private void loadImage(Context applicationContext, final boolean isMain, final AdNative ad) {
        // The URL comes straight from getImageUrl2 or getIconUrl2, bypassing the public getters'
        // ad object check. The bitmap is stored before onLoadSuccess so the listener can read it.
        ImageLoader.load(applicationContext, isMain ? getImageUrl2() : getIconUrl2(), new ImageLoader.ImageLoadCallback() {

            @Override
            public void onSuccess(Bitmap bitmap) {
                if (isMain) {
                    imageBitmap = bitmap;
                } else {
                    iconBitmap = bitmap;
                }
                onLoadSuccess(ad);
            }

            @Override
            public void onFail() {
                callbackFail("51002");
            }
        });
    }

    /**
     * Both binding methods ignore the call until an ad object exists, so binding before a
     * successful load has no effect.
     */
    public void registerView(ViewGroup adContainerView) {
        if (null != getAdObject()) {
            registerViewForInteraction(adContainerView);
        }
    }

    public void bindView(APAdNativeAdContainer container, List<View> ctaViews) {
        if (null != getAdObject()) {
            bindAdToView(container, ctaViews);
        }
    }

    /**
     * Empty hook; adapters override it to release their platform objects after calling super.
     */
    public void onDestroy() {

    }

    private enum TrackEvent {
        FILL("fill"),
        SHOW("show"),
        CLICK("click");

        /**
         * Used only in log lines; the list itself is chosen by the enum constant.
         */
        private String eventName;

        TrackEvent(String name) {
            eventName = name;
        }
    }
}
