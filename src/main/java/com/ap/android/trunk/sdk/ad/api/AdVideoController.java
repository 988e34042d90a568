/*
 * Wraps one ad's video in a FrameLayout container and swaps the container's single child between
 * the video player and an end card, chosen by viewState. getView stores the size, builds or reuses
 * the view for the current state and re-adds it. renderView repeats that with the stored size
 * after onVideoComplete or showEndCard moves the state to ENDCARD. While in the VIDEO state,
 * handler messages with what == 1 run checkVisibility, which pauses or plays as
 * ViewUtils.isViewVisible(container, 50) changes. The two play flags make each switch happen once.
 * getView must run before play, pause, mute or unmute do anything but log.
 */
package com.ap.android.trunk.sdk.ad.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.ap.android.trunk.sdk.ad.api.view.EndCardVideoView;
import com.ap.android.trunk.sdk.ad.api.view.FallbackEndCardView;
import com.ap.android.trunk.sdk.ad.api.view.PortraitEndCardView;
import com.ap.android.trunk.sdk.ad.api.view.VideoPlayerView;
import com.ap.android.trunk.sdk.ad.nativ.APNativeVideoController;
import com.ap.android.trunk.sdk.ad.nativ.fit.NativeAdBase;
import com.ap.android.trunk.sdk.ad.nativ.fit.NativeAdListener;
import com.ap.android.trunk.sdk.ad.utils.AdStyle;
import com.ap.android.trunk.sdk.ad.utils.ViewUtils;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

/** Holds the video view and the end card views of an API video ad.
 *
 * Feature: pauses/resumes video playback depending on the visibility of the container.
 */

public class AdVideoController implements APNativeVideoController {
    private static final String TAG = "APIADVideoController";

    /** indicates current displayed view state */
    private enum ViewState {
        /**
         * getView turns NONE into VIDEO, and no code path moves the state back out of ENDCARD once
         * it is set.
         */
        VIEW_STATE_NONE,
        VIEW_STATE_VIDEO,
        VIEW_STATE_ENDCARD
    }

    /** current displayed view state (none, video or endcard) */
    private ViewState viewState = ViewState.VIEW_STATE_NONE;
    /** set by play(), cleared by pause(); the visibility check only resumes while this is false. */
    private boolean playedByVisibility;
    /** set by pause(), cleared by play(); the visibility check only pauses while this is false. */
    private boolean pausedByVisibility;
    /** pausing/resuming of video playback are depends on visibility checks posted to this handler. */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // 1 is the only message code used; cancelTick removes by the same code, so every
            // scheduled poll is cancelled together.
            if (msg.what == 1) {
                checkVisibility();
            }
        }
    };
    /** container holding the view of the current state. */
    private FrameLayout container;
    /**
     * Last size passed to getView, reused by renderView; the full-screen end card branch
     * overwrites only the local parameters, not these fields.
     */
    private int width, height;
    /** it influences the layout of EndCards. */
    private boolean fullScreen;
    /**
     * Mirrors the isReplay argument of the most recent play() call; the play(false) made by
     * checkVisibility resets it to false.
     */
    private boolean playing;
    /** the ad shown by this controller. */
    private BaseAd ad;
    /** listener passed to the video view, forwards events to the caller's listener */
    private NativeAdListener listener;

    private String slotId;
    private Context context;

    private VideoPlayerView videoView;
    private EndCardVideoView endCardView;
    private PortraitEndCardView portraitView;
    private FallbackEndCardView fallbackView;
    /**
     * Handed to EndCardVideoView only when that view is first built, so it must be set before the
     * end card is rendered to reach it.
     */
    private PlaybackCallback playbackCallback;
    /**
     * Handed to FallbackEndCardView only when it is first built, so setting it later does not
     * change an existing fallback view.
     */
    private AdStyle adStyle;

    /**
     * Builds only the container and the forwarding listener; no player or end card view exists
     * until getView is called.
     */
    public AdVideoController(BaseAd ad, String slotId, Context context, final NativeAdListener nativeAdListener) {
        this.context = context;
        this.slotId = slotId;
        this.ad = ad;

        fullScreen = false;
        container = new FrameLayout(context);
        // Visibility polling stops while the container is off the window and starts again when it returns.
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Clearing pending ticks first keeps repeated attach events from starting several
                // polling loops at once.
                cancelTick();
                handler.sendEmptyMessageDelayed(1, 1000L);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                cancelTick();
            }
        });

        // Forwards show, expose, pause, error, failWith, progress and complete to
        // nativeAdListener, each skipped when it is null; the remaining callbacks end here.
        listener = new NativeAdListener() {
            @Override
            public void onInit() {
            }

            @Override
            public void onPrepared() {
            }

            @Override
            public void onShow(NativeAdBase nativeAd) {
                if (nativeAdListener != null) {
                    nativeAdListener.onShow(nativeAd);
                }
            }

            @Override
            public void onExpose(NativeAdBase nativeAd) {
                if (nativeAdListener != null) {
                    nativeAdListener.onExpose(nativeAd);
                }
            }

            @Override
            public void onClick(NativeAdBase nativeAd) {
            }

            @Override
            public void onVideoPlay(NativeAdBase nativeAd) {
            }

            @Override
            public void onVideoPause(NativeAdBase nativeAd) {
                if (nativeAdListener != null) {
                    nativeAdListener.onVideoPause(nativeAd);
                }
            }

            @Override
            public void onVideoStop(NativeAdBase nativeAd) {
            }

            @Override
            public void onVideoError(NativeAdBase nativeAd) {
                if (nativeAdListener != null) {
                    nativeAdListener.onVideoError(nativeAd);
                }
            }

            @Override
            public void onFail(NativeAdBase nativeAd, String message) {
            }

            @Override
            public void onFailWith(NativeAdBase nativeAd, String message) {
                if (nativeAdListener != null) {
                    nativeAdListener.onFailWith(nativeAd, message);
                }
            }

            @Override
            public void onClose(NativeAdBase nativeAd) {
            }

            @Override
            public void onLoadSuccess(NativeAdBase nativeAd) {
            }

            @Override
            public void onLandingPresented() {
            }

            @Override
            public void onLandingDismissed() {
            }

            @Override
            public void onDeeplinkConfirmed(NativeAdBase nativeAd) {
            }

            @Override
            public void onGotoDownloadDone(NativeAdBase nativeAd) {
            }

            @Override
            public void onVideoComplete(NativeAdBase nativeAd) {
                if (nativeAdListener != null) {
                    nativeAdListener.onVideoComplete(nativeAd);
                }
                // switch to the end card unless the last play() call passed true
                if (!playing) {
                    viewState = ViewState.VIEW_STATE_ENDCARD;
                    // Rebuilds with the last requested size, so the end card replaces the video
                    // inside the same container the caller already attached.
                    renderView();
                }
            }

            @Override
            public void onProgress(NativeAdBase nativeAd, int progress) {
                if (nativeAdListener != null) {
                    nativeAdListener.onProgress(nativeAd, progress);
                }
            }
        };
    }

    /** renders the view of the current state again with the last requested size */
    private void renderView() {
        // The returned container is not needed here because it is the same object the controller
        // already holds.
        getView(width, height);
    }

    /** check the visibility of target ad view on the screen with specified report ratio */
    private void checkVisibility() {
        // Polling runs only in the video state: each pass re-posts itself every 500 ms, and the
        // loop ends once the state leaves VIDEO or the container leaves the window.
        if (viewState == ViewState.VIEW_STATE_VIDEO) {
            if (container != null) {
                // Example: the user scrolls the ad mostly off screen, so visible50 is false; if
                // the last action was a play, pausedByVisibility is false and pause() runs.
                // pause() sets the flag, so no further pause calls happen until a play.
                boolean visible50 = ViewUtils.isViewVisible(container, 50);
                if (!visible50 && !pausedByVisibility) {
                    pause();
                } else if (visible50 && !playedByVisibility) {
                    play(false);
                }
            }
            // Posted after the pause/play branch, so the cancelTick inside pause() does not end
            // the polling; leaving the VIDEO state skips this post and stops the loop.
            handler.sendEmptyMessageDelayed(1, 500L);
        }
    }

    /** mark the play/pause status for video play of the ad */
    private void updatePlayFlags(boolean played) {
        if (played) {
            playedByVisibility = true;
            pausedByVisibility = false;
        } else {
            playedByVisibility = false;
            pausedByVisibility = true;
        }
    }

    /**
     * Removing the pending visibility messages ends the polling loop until play, getView or an
     * attach posts again.
     */
    private void cancelTick() {
        if (handler != null) {
            handler.removeMessages(1);
        }
    }

    /**
     * puts the view of the current state into the container.
     *
     * @return the container holding the view.
     */
    public View getView(int width, int height) {
        // Stored before the switch so that renderView later reuses exactly this request's size.
        this.width = width;
        this.height = height;

        View view = null;
        switch (viewState) {
            case VIEW_STATE_NONE:
            case VIEW_STATE_VIDEO:
                viewState = ViewState.VIEW_STATE_VIDEO;
                // The same VideoPlayerView instance is kept and reused on every later render.
                if (videoView == null) {
                    videoView = new VideoPlayerView(context, ad, listener);
                }
                videoView.setFullScreen(fullScreen);
                view = videoView.getView(container, width, height);
                break;
            case VIEW_STATE_ENDCARD:
                // Checks run in order: the expression end card (style 10002), then the regular one
                // (10001), then the full-screen portrait card, then the fallback; the first match
                // wins.
                if (ad.isExpressionEndCard()) {
                    if (endCardView == null) {
                        // endCardView is shared by both end card styles, so the instance built
                        // first is kept; the cast requires the ad to be a NativeVideoAd.
                        endCardView = new EndCardVideoView(context, (NativeVideoAd) ad,
                                10002, playbackCallback);
                    }
                    view = endCardView.getView(container, width, height);
                    break;
                }

                if (ad.isRegularEndCard()) {
                    if (endCardView == null) {
                        endCardView = new EndCardVideoView(context, (NativeVideoAd) ad,
                                10001, playbackCallback);
                    }
                    view = endCardView.getView(container, width, height);
                    break;
                }

                // full screen end card takes the size of the container's parent
                if (fullScreen) {
                    try {
                        // With no parent yet, parent.getHeight() throws a NullPointerException; it
                        // is caught and logged, and the requested width and height stay.
                        ViewGroup parent = (ViewGroup) container.getParent();
                        height = parent.getHeight();
                        width = parent.getWidth();
                    } catch (Exception e) {
                        LogUtils.w(TAG, "", e);
                        CoreUtils.handleExceptions(e);
                    }
                    if (portraitView == null) {
                        portraitView = new PortraitEndCardView(context, ad);
                    }
                    // Only the height is passed to the portrait view; the width is used when the
                    // view is added below.
                    view = portraitView.getView(container, height);
                    break;
                }

                if (fallbackView == null) {
                    fallbackView = new FallbackEndCardView(context, ad, adStyle);
                }
                view = fallbackView.getView(container);
                break;
            default:
                break;
        }
        // The container holds at most one child, which is the view of the current state.
        container.removeAllViews();
        if (view != null) {
            if (viewState == ViewState.VIEW_STATE_ENDCARD) {
                if (fullScreen) {
                    // Uses the parent's size found above, or the requested size if that lookup
                    // failed.
                    container.addView(view, width, height);
                } else {
                    // A non-full-screen end card fills the container.
                    container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            } else {
                container.addView(view, width, height);
                // Each video render schedules a visibility check one second later.
                handler.sendEmptyMessageDelayed(1, 1000L);
            }
        }
        // The container is returned even when no view was built, so callers can attach it once and
        // let later renders swap its child.
        return container;
    }

    /**
     * switches to the end card view.
     */
    public void showEndCard() {
        // Shows the end card without waiting for the video to finish. Polling stops at its next
        // tick, because checkVisibility only re-posts while the state is VIDEO.
        viewState = ViewState.VIEW_STATE_ENDCARD;
        renderView();
    }

    public void setPlaybackCallback(PlaybackCallback playbackCallback) {
        this.playbackCallback = playbackCallback;
    }

    public void setAdStyle(AdStyle adStyle) {
        this.adStyle = adStyle;
    }

    /**
     * Read on the next getView call: it is passed to the video view and selects the portrait end
     * card and its sizing.
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /**
     * Unlike mute and unmute, this works in any state once the player exists; before the first
     * getView it does nothing.
     */
    public void setMuted(boolean mute) {
        if (videoView != null) {
            videoView.setMuted(mute);
        }
    }

    @Override
    public void mute() {
        switch (viewState) {
            case VIEW_STATE_NONE:
                Log.e(TAG, "you should add video view to a container view first.");
                break;
            case VIEW_STATE_VIDEO:
                videoView.mute();
                break;
            case VIEW_STATE_ENDCARD:
                Log.e(TAG,
                        "illegal state, you can not play video while you're now in the endcard view.");
                break;
        }
    }

    @Override
    public void pause() {
        switch (viewState) {
            case VIEW_STATE_NONE:
                Log.e(TAG, "you should add video view to a container view first.");
                break;
            case VIEW_STATE_VIDEO:
                cancelTick();
                updatePlayFlags(false);
                videoView.pause();
                break;
            case VIEW_STATE_ENDCARD:
                Log.e(TAG,
                        "illegal state, you can not play video while you're now in the endcard view.");
                break;
        }
    }

    @Override
    public void play(boolean isReplay) {
        // Stored before the state check, so even a call that is only logged changes whether
        // completion switches to the end card.
        playing = isReplay;

        switch (viewState) {
            case VIEW_STATE_NONE:
                Log.e(TAG, "you should add video view to a container view first.");
                break;
            case VIEW_STATE_VIDEO:
                // Restarts polling one second later, since pause() had cancelled it.
                handler.sendEmptyMessageDelayed(1, 1000L);
                updatePlayFlags(true);
                videoView.play(isReplay);
                break;
            case VIEW_STATE_ENDCARD:
                Log.e(TAG,
                        "illegal state, you can not play video while you're now in the endcard view.");
                break;
        }
    }

    @Override
    public boolean supportMute() {
        return true;
    }

    @Override
    public void unmute() {
        switch (viewState) {
            case VIEW_STATE_NONE:
                Log.e(TAG, "you should add video view to a container view first.");
                break;
            case VIEW_STATE_VIDEO:
                videoView.unmute();
                break;
            case VIEW_STATE_ENDCARD:
                Log.e(TAG,
                        "illegal state, you can not play video while you're now in the endcard view.");
                break;
        }
    }

    /**
     * Only handed to EndCardVideoView; when onFinish is invoked is decided there.
     */
    public interface PlaybackCallback {
        void onFinish();
    }
}
