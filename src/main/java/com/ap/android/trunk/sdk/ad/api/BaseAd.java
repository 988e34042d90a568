/*
 * Base for API ads that holds the state they share: the loaded cover and end card bitmaps, the
 * click state, the landing page url, and a static cache from request ids to saved instances. Image
 * and video loading run asynchronously. Each outcome is reported through the AdListener set by
 * setListener, guarded by CoreUtils.isNotEmpty on that listener. bindClick and bindTouchListener
 * install touch listeners that record the down and up points. On touch up they pass a TouchInfo to
 * the subclass through handleTouch or handleTouchAction. Subclasses supply the material urls, the
 * request, slot and landing ids, tracking, and the actual download start.
 */
package com.ap.android.trunk.sdk.ad.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.ap.android.trunk.sdk.ad.APAD;
import com.ap.android.trunk.sdk.ad.activity.APADViewActivity;
import com.ap.android.trunk.sdk.ad.activity.APDialogActivity;
import com.ap.android.trunk.sdk.ad.utils.ImageLoader;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.NetworkUtils;
import com.liulishuo.filedownloader.wrap.BaseDownloadTask;
import com.liulishuo.filedownloader.wrap.FileDownloadListener;
import com.liulishuo.filedownloader.wrap.FileDownloader;
import com.liulishuo.filedownloader.wrap.util.FileDownloadUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * Base of the API ads: keeps the loaded images, binds touch handling to views and downloads the video material.
 * </p>
 */
public abstract class BaseAd implements Serializable {
    private AdListener mListener;
    private Bitmap mCoverBitmap;
    private Bitmap mEndCardBitmap;
    /**
     * Collects every bitmap delivered by loadImage so that clearBitmaps can drop them in one step;
     * the cover and end card fields keep their own references.
     */
    private List<Bitmap> mBitmapList = new ArrayList<>();
    /**
     * Read only through handleDownloadClick; subclasses change it with setDownloadTriggered.
     */
    private boolean downloadTriggered = false;
    /**
     * Set when downloadVideo completes; null until then.
     */
    protected String localVideoPath;
    /**
     * Static, so it is shared by all ads in the process. saveInstance puts, removeInstance removes
     * and findByRequestId reads. A second save under the same request id replaces the first.
     */
    private static HashMap<String, Object> adCache = new HashMap<>();
    protected ClickState clickState = ClickState.NORMAL;
    /**
     * Empty by default, so hasLandingPage stays false until setLpUrl supplies a non-empty value.
     */
    private String lpUrl = "";
    /** the view passed to bindClick/bindTouchListener. */
    protected View clickView;

    /**
     * loads the cover image (or the end card image) and reports the result to the listener.
     *
     * @param context
     *         the application context
     */
    private void loadImage(Context context, final boolean isCoverImage) {
        ImageLoader.load(context, isCoverImage ? getCoverUrl() : getEndCardUrl(), new ImageLoader.ImageLoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                // Checked before storing, so when there is no listener the bitmap is neither kept
                // nor reported.
                if (!CoreUtils.isNotEmpty(getListener())) {
                    return;
                }
                mBitmapList.add(bitmap);
                if (isCoverImage) {
                    mCoverBitmap = bitmap;
                    getListener().onCoverImageLoaded(BaseAd.this, bitmap);
                } else {
                    mEndCardBitmap = bitmap;
                    getListener().onEndCardImageLoaded(BaseAd.this, bitmap);
                }
            }

            @Override
            public void onFailed() {
                if (!CoreUtils.isNotEmpty(getListener())) {
                    return;
                }
                if (isCoverImage) {
                    getListener().onCoverImageLoadFailed(BaseAd.this);
                } else {
                    getListener().onEndCardImageLoadFailed(BaseAd.this);
                }
            }
        });
    }

    public void loadCoverImage(Context context) {
        loadImage(context, true);
    }

    public void loadEndCardImage(Context context) {
        loadImage(context, false);
    }

    /**
     * True only when the video, icon, end card and cover urls are all non-empty, the ratio is
     * above 0 and the duration is above 0. Example: ratio 1.78 with duration 15000 passes here.
     */
    public boolean hasAllMaterials() {
        return !TextUtils.isEmpty(getVideoUrl()) && !TextUtils.isEmpty(getIconUrl()) && !TextUtils.isEmpty(getEndCardUrl())
                && !TextUtils.isEmpty(getCoverUrl()) && getVideoRatio() > 0.0F && getVideoDuration() > 0L;
    }

    /**
     * Same urls required, ratio above 0, but duration 0 or less. Example: ratio 1.78 with duration
     * 0 passes here and fails hasAllMaterials.
     */
    public boolean hasMaterialsWithoutDuration() {
        return !TextUtils.isEmpty(getEndCardUrl()) && !TextUtils.isEmpty(getCoverUrl()) && !TextUtils.isEmpty(getVideoUrl())
                && !TextUtils.isEmpty(getIconUrl()) && getVideoRatio() > 0.0F && getVideoDuration() <= 0L;
    }

    /**
     * Same urls required, with both ratio and duration 0 or less. A ratio of 0 with a positive
     * duration matches none of the three checks.
     */
    public boolean hasMaterialsWithoutRatio() {
        return !TextUtils.isEmpty(getEndCardUrl()) && !TextUtils.isEmpty(getCoverUrl()) && !TextUtils.isEmpty(getVideoUrl())
                && !TextUtils.isEmpty(getIconUrl()) && getVideoRatio() <= 0.0F && getVideoDuration() <= 0L;
    }

    public boolean hasImageMaterials() {
        if (!TextUtils.isEmpty(getCoverUrl()) && TextUtils.isEmpty(getEndCardUrl())) {
        }
        return true;
    }

    /**
     * binds touch handling to the given views according to the click mode.
     *
     * @param clickView
     *         the main click view(usually is a full screen container).
     * @param clickableViews
     *         the views that handle the touches.
     * @param clickMode
     *         the clickMode of the ad.
     */
    public void bindClick(final View clickView, List<View> clickableViews, ClickMode clickMode) {
        // Stored before binding so that subclasses can read the main click view when a touch
        // arrives.
        this.clickView = clickView;
        // DEFAULT sends every view to handleTouch, NOT_CLICK skips views tagged "material", and
        // JUMP_LP sends touches to handleTouchAction with a deeplink flag. A null clickMode throws
        // here, because switching on an enum dereferences it.
        switch (clickMode) {
            case DEFAULT:
                bindClickViews(clickView, clickableViews);
                break;
            case NOT_CLICK:
                bindNoClickViews(clickView, clickableViews);
                break;
            case JUMP_LP:
                bindJumpViews(clickView, clickableViews);
                break;
            default:
                break;
        }
    }

    /**
     * sets the click state of this ad.
     *
     * @param clickState
     *         the new click state.
     */
    public void setClickState(ClickState clickState) {
        this.clickState = clickState;
    }

    public ClickState getClickState() {
        return clickState;
    }

    /**
     * set event listener for the ad
     */
    public void setListener(AdListener listener) {
        this.mListener = listener;
    }

    /** keeps the given instance under this ad's request id. */
    protected void saveInstance(Object instance) {
        LogUtils.e("APIBaseAD", "下载开始，获取实例：" + instance + "，requestID : " + getRequestId());
        // Keyed by getRequestId(). findByRequestId casts what it finds to BaseAd, so the instance
        // saved here has to be one.
        adCache.put(getRequestId(), instance);
    }

    public void onAdEvent(String eventCode, String eventMessage) {

    }

    /**
     * called on touch up of a view bound by bindTouchListener.
     *
     * @param touchInfo
     */
    public abstract boolean handleTouch(TouchInfo touchInfo);

    /**
     * called on touch up of a view bound in JUMP_LP mode.
     *
     * @param touchInfo
     * @param isDeeplink
     *         whether the touched view is tagged "deeplink".
     */
    public boolean handleTouchAction(TouchInfo touchInfo, boolean isDeeplink) {
        // The default reports the touch as consumed and does nothing else.
        return true;
    }

    /**
     * whether the end card of style 10002 is shown after the video.
     */
    public abstract boolean isExpressionEndCard();

    /**
     * whether the end card of style 10001 is shown after the video.
     */
    public abstract boolean isRegularEndCard();

    public void onSizeChanged(int width, int height) {

    }

    /**
     * @return get internal requestId
     */
    protected abstract String getRequestId();

    /**
     * get id of the landing page
     */
    protected abstract String getLpId();

    /**
     * whether a landing page url is set or not
     */
    protected boolean hasLandingPage() {
        // A null or empty url both count as having no landing page.
        return lpUrl != null && lpUrl.length() > 0;
    }

    /**
     * get slotId of the ad
     */
    protected abstract String getSlotId();

    public abstract void trackAdShow();

    public void trackVideoStart() {
        LogUtils.v("APIBaseAD", "trackVideoStart()");
    }

    public void trackVideoPause() {
        LogUtils.v("APIBaseAD", "trackVideoPause()");
    }

    public void trackVideoSkip() {
        LogUtils.v("APIBaseAD", "trackVideoSkip()");
    }

    public void trackVideoResume() {
        LogUtils.v("APIBaseAD", "trackVideoResume()");
    }

    public void trackVideoComplete() {
        LogUtils.v("APIBaseAD", "trackVideoComplete()");
    }

    public void trackClose() {
        LogUtils.v("APIBaseAD", "trackClose()");
    }

    public abstract float getVideoRatio();

    public abstract long getVideoDuration();

    public abstract String getVideoUrl();


    public abstract String getIconUrl();

    public abstract String getCoverUrl();

    public abstract String getEndCardUrl();

    public abstract String getDownloadUrl();

    private boolean isDownloadTriggered() {
        return downloadTriggered;
    }

    protected void setDownloadTriggered(boolean downloadTriggered) {
        this.downloadTriggered = downloadTriggered;
    }

    /**
     * downloads the video material into the app's files dir and reports the result to the listener.
     */
    public void downloadVideo(final Context context) {
        final String url = getDownloadUrl();
        Log.i("APIBaseAD", "renderVideoMaterial: " + url);
        // A null files dir is reported as a download failure at once, without involving
        // FileDownloader.
        final File parent = getVideoCacheFile(context);
        if (parent == null) {
            if (CoreUtils.isNotEmpty(getListener())) {
                getListener().onVideoDownloadFailed(this);
            }
            return;
        }

        // setup runs before every download. setPath with true treats the path as a directory, so
        // the library names the file; getVideoFilePath rebuilds that name with generateFileName.
        FileDownloader.setup(context);
        FileDownloader.getImpl().create(url).setPath(parent.getAbsolutePath(), true)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // Rebuilds the path from the url instead of reading it from the task,
                        // matching the file name the library generated inside the directory.
                        localVideoPath = getVideoFilePath(context);
                        if (CoreUtils.isNotEmpty(getListener())) {
                            getListener().onVideoDownloaded(BaseAd.this);
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // paused and warn are handled like error, so every outcome except
                        // completed reports onVideoDownloadFailed.
                        notifyFailure();
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        notifyFailure();
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        notifyFailure();
                    }

                    private void notifyFailure() {
                        if (CoreUtils.isNotEmpty(getListener())) {
                            getListener().onVideoDownloadFailed(BaseAd.this);
                        }
                    }
                }).start();
    }

    protected abstract void startDownload(String url);

    /**
     * remove the ad instance saved under the request id.
     */
    public void removeInstance(String str, String requestID) {
        // Removes the entry by request id from the shared static cache, so later findByRequestId
        // calls with that id return null.
        adCache.remove(requestID);
    }

    public abstract boolean isVideoAd();

    /**
     * the loaded cover image, null until it is loaded.
     */
    public Bitmap getCoverImage() {
        return mCoverBitmap;
    }

    /**
     * the loaded end card image, null until it is loaded.
     */
    public Bitmap getEndCardImage() {
        return mEndCardBitmap;
    }

    public abstract boolean isDownloadable();

    public String getLocalVideoPath() {
        return localVideoPath;
    }

    public void onVideoLoaded(String filepath) {

    }

    /**
     * Empties only the list; the cover and end card bitmaps stay reachable through getCoverImage
     * and getEndCardImage.
     */
    public void clearBitmaps() {
        if (mBitmapList != null) {
            mBitmapList.clear();
        }
    }

    /**
     * show the apad main activity to view the opened url.
     *
     * @param url
     *         the url to load in the webview.
     * @param title
     *         the title passed to the activity.
     */
    protected void openWebView(String url, String title) {
        LogUtils.v("APIBaseAD", "openURLInWebViewActivity -> url：" + url + "，title：" + title + "，slotID：" + getSlotId() + "，LpID："
                + getLpId());
        // Opens the activity with the application context from APCore rather than a
        // caller-supplied context.
        APADViewActivity.open(APCore.getContext(), url, title, getSlotId(), lpUrl, getLpId(),
                getListener());
    }

    protected void confirmAndStartDownload(final String url) {
        // Starts at once on Wi-Fi or when APAD.skipDownloadConfirm() is true. Otherwise a confirm
        // dialog decides: confirming starts the download and cancelling reports
        // onDownloadCancelled.
        if (CoreUtils.isWifiConnected(APCore.getContext()) || APAD.skipDownloadConfirm()) {
            startDownload(url);
        } else {
            APDialogActivity.show("是否确认下载此应用", new APDialogActivity.DialogListener() {
                @Override
                public void onCancel() {
                    if (CoreUtils.isNotEmpty(getListener())) {
                        getListener().onDownloadCancelled();
                    }
                }

                @Override
                public void onConfirm() {
                    startDownload(url);
                }
            });
        }
    }

    protected AdListener getListener() {
        return mListener;
    }

    protected boolean handleDownloadClick() {
        // Once a download has been triggered, later clicks are swallowed with a toast, and true
        // tells the caller the click is handled. false lets the caller go on.
        if (isDownloadTriggered()) {
            LogUtils.i("APIBaseAD",
                    "api ad type is download type and download event has been triggered before, no further click handled, ignore.");
            try {
                Toast.makeText(APCore.getContext(), "下载中，请稍候，下载完成后会提示您安装", Toast.LENGTH_LONG)
                        .show();
            } catch (Exception e) {
                CoreUtils.handleExceptions(e);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Points at the video subdirectory of the app files dir; the directory is not created here.
     */
    private File getVideoCacheFile(Context context) {
        File filesDir = context.getFilesDir();
        if (filesDir == null) {
            return null;
        }

        return new File(filesDir.getAbsolutePath() + "/appic_video/");
    }

    protected String getVideoFilePath(Context context) {
        String url = getDownloadUrl();
        String fileName = FileDownloadUtils.generateFileName(url);
        // Uses the same directory and library-generated name as the download, so this path names
        // the downloaded file.
        return getVideoCacheFile(context).getAbsolutePath() + "/" + fileName;
    }

    /**
     * get the button's text will be showed in the endcards.
     *
     * @return the text of the button.
     */
    public String getButtonText() {
        // In a Chinese locale the default text is used unless the ad is downloadable; elsewhere
        // the result is "DOWNLOAD" or "GO NOW". If anything throws, the result falls back to "GO
        // NOW" outside a Chinese locale and to the default text inside one.
        String buttonText = "查看详情";
        try {
            if (NetworkUtils.isChineseLocale()) {
                if (isDownloadable()) {
                    buttonText = "立即下载";
                }
                return buttonText;
            }
            return isDownloadable() ? "DOWNLOAD" : "GO NOW";
        } catch (Throwable ignore) {
            LogUtils.w("APIBaseAD", "", ignore);
            CoreUtils.handleExceptions(ignore);
            return !NetworkUtils.isChineseLocale() ? "GO NOW" : buttonText;
        }
    }

    public static BaseAd findByRequestId(String requestId) {
        // Returns null for an unknown id; a cached value that is not a BaseAd fails the cast.
        if (adCache.containsKey(requestId)) {
            return (BaseAd) adCache.get(requestId);
        }
        return null;
    }

    public String getLpUrlValue() {
        return lpUrl;
    }

    public void setLpUrl(String lpUrl) {
        this.lpUrl = lpUrl;
    }

    public enum ClickState {
        NORMAL, CLICK_BY_MISTAKE
    }

    public enum ClickMode {
        DEFAULT, NOT_CLICK, JUMP_LP
    }

    /**
     * binds a touch listener to the view that passes the touch to handleTouch.
     *
     * @param clickView
     * @param view
     */
    public void bindTouchListener(View clickView, final View view) {
        // Each listener keeps one TouchInfo and reuses it across gestures, so the down coordinates
        // are those of the latest ACTION_DOWN.
        this.clickView = clickView;
        view.setOnTouchListener(new View.OnTouchListener() {
            TouchInfo touchInfo = new TouchInfo();

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for down and for other actions keeps the view receiving the
                // gesture up to ACTION_UP; only the result of the up event comes from handleTouch.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchInfo.setDownX((int) event.getX());
                        touchInfo.setDownY((int) event.getY());
                        break;
                    case MotionEvent.ACTION_UP:
                        touchInfo.setUpX((int) event.getX());
                        touchInfo.setUpY((int) event.getY());
                        // The size is read at touch up, so it reflects the view's layout at that
                        // moment.
                        touchInfo.setHeight(view.getHeight());
                        touchInfo.setWidth(view.getWidth());
                        return handleTouch(touchInfo);
                }
                return true;
            }
        });
    }

    /**
     * binds a touch listener to each view.
     *
     * @param clickView
     * @param clickableViews
     */
    private void bindClickViews(final View clickView, List<View> clickableViews) {
        for (View view : clickableViews) {
            bindTouchListener(clickView, view);
        }
    }

    /**
     * Works like bindClickViews but routes to handleTouchAction with a flag taken from the view's
     * tag; a tag that is not a String fails the cast.
     */
    private void bindJumpViews(final View clickView, List<View> jumpViews) {
        for (View view : jumpViews) {
            final View targetView = view;
            view.setOnTouchListener(new View.OnTouchListener() {
                TouchInfo touchInfo = new TouchInfo();

                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchInfo.setDownX((int) event.getX());
                            touchInfo.setDownY((int) event.getY());
                            break;
                        case MotionEvent.ACTION_UP:
                            touchInfo.setUpX((int) event.getX());
                            touchInfo.setUpY((int) event.getY());
                            touchInfo.setHeight(targetView.getHeight());
                            touchInfo.setWidth(targetView.getWidth());
                            String tag = (String) v.getTag();
                            boolean isDeeplinkValue = false;
                            // Only the exact tag "deeplink" sets the flag; a missing tag or any
                            // other value leaves it false.
                            if (tag != null && tag.equals("deeplink")) {
                                isDeeplinkValue = true;
                            }
                            return handleTouchAction(touchInfo, isDeeplinkValue);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * binds all views except those tagged "material".
     *
     * @param clickView
     * @param clickableViews
     */
    private void bindNoClickViews(final View clickView, List<View> clickableViews) {
        for (View view : clickableViews) {
            String tag = (String) view.getTag();
            // Views tagged "material" get no listener in this mode, so they keep whatever touch
            // listener they already had.
            if (tag != null && tag.equals("material")) {
                continue;
            }

            final View targetView = view;
            view.setOnTouchListener(new View.OnTouchListener() {
                TouchInfo touchInfo = new TouchInfo();

                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchInfo.setDownX((int) event.getX());
                            touchInfo.setDownY((int) event.getY());
                            break;
                        case MotionEvent.ACTION_UP:
                            touchInfo.setUpX((int) event.getX());
                            touchInfo.setUpY((int) event.getY());
                            touchInfo.setHeight(targetView.getHeight());
                            touchInfo.setWidth(targetView.getWidth());
                            return handleTouch(touchInfo);
                    }
                    return true;
                }
            });
        }
    }

    public abstract boolean hasVideoWithoutRatio();

}
