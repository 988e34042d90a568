/*
 * Holds one PlayController at a time. startPlay hands it a URL and a start position, and its
 * callbacks come back here to be turned into LayerEventType events for the attached layers that
 * subscribe to them. Layers are kept in a list sorted by priority. Base layers set through
 * setVideoLayers survive dismiss, hideLayer and replacing shows; other layers are detached when
 * hidden or replaced. wantPlaying records the caller's intent, so a play() made before preparation
 * takes effect in onPrepared. Lock, shabby, full-screen and theater flags gate the gestures and
 * are announced to layers as events.
 */
package com.renmerel.tiktik.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renmerel.tiktik.ad.AdView;
import com.renmerel.tiktik.models.VideoItem;
import com.renmerel.tiktik.models.video.EpisodeVo;
import com.renmerel.tiktik.models.video.VideoDefinition;
import com.renmerel.tiktik.page.theater.ChangeRoomFragment;
import com.renmerel.tiktik.page.theater.RoomHolder;
import com.renmerel.tiktik.plugin.VolumeController;
import com.renmerel.tiktik.routes.PluginRoutes;
import com.renmerel.tiktik.util.Logger;
import com.renmerel.tiktik.video.controller.PlayController;
import com.renmerel.tiktik.video.event.LayerEventType;
import com.renmerel.tiktik.video.event.SimpleVideoEvent;
import com.renmerel.tiktik.video.event.VideoEvent;
import com.renmerel.tiktik.video.layer.SurfaceLayer;
import com.renmerel.tiktik.video.layer.TextTipLayer;
import com.renmerel.tiktik.video.layer.base.Layer;
import com.renmerel.tiktik.video.layer.base.LayerHost;
import com.renmerel.tiktik.video.listener.ClickCallback;
import com.renmerel.tiktik.video.listener.CommentListener;
import com.renmerel.tiktik.video.listener.DefinitionChangeListener;
import com.renmerel.tiktik.video.listener.EpisodeChangeListener;
import com.renmerel.tiktik.video.listener.PlayStateChangeListener;
import com.renmerel.tiktik.video.listener.ShabbyClickListener;
import com.renmerel.tiktik.video.listener.ShareListener;
import com.renmerel.tiktik.video.listener.SyncListener;
import com.renmerel.tiktik.video.listener.ToggleCallback;
import com.renmerel.tiktik.video.util.RotationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

/**
 * The video view: plays the item's media URL (or file path) through {@link PlayController}
 * (android.media.MediaPlayer), stacks the layers over the picture in priority order, sends them
 * the player's events, and turns touches into the player gestures: a tap toggles the controls,
 * a vertical drag changes the brightness (left half) or the volume (right half), a horizontal
 * drag seeks, a double tap skips {@link #SEEK_STEP_SECONDS} s back (left) or forward (right) and
 * a long press plays at {@link #PRESS_SPEED}x while held.
 */
public class VideoPlayer extends FrameLayout implements LayerHost, VideoStateInquirer, PlayController.Callback {

    public static final int SEEK_STEP_SECONDS = 10;
    public static final float PRESS_SPEED = 2f;
    /** A drag across the whole width seeks this far (or the whole video when shorter). */
    public static final long SEEK_DRAG_RANGE_MS = 120_000L;
    /**
     * Delay before a shown toolbar hides itself; each setToolBarShow(true) restarts it.
     */
    public static final long MENU_AUTO_HIDE_MS = 5000L;

    /**
     * The kind of drag a gesture was locked into once it passed the touch slop. It stays fixed
     * until the finger lifts.
     */
    private static final int DRAG_NONE = 0;
    private static final int DRAG_SEEK = 1;
    private static final int DRAG_BRIGHTNESS = 2;
    private static final int DRAG_VOLUME = 3;

    /**
     * Sorted by ascending priority; layers of equal priority keep the order in which they were
     * attached.
     */
    private final List<Layer> layers = new ArrayList<>();
    /**
     * The layers given to setVideoLayers. dismiss, hideLayer and replacing shows never detach
     * these.
     */
    private final Set<Layer> baseLayers = new HashSet<>();
    /**
     * Ad listeners registered through registerAdListener, closed and dropped by release.
     */
    private final List<AdView.AdListener2> adListeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single shared Runnable, so that removeCallbacks can cancel a pending auto-hide.
     */
    private final Runnable hideMenu = () -> setToolBarShow(false);
    /**
     * Registered on the surface layer's holder, so the controller gets the surface when it is
     * created and loses it when it is destroyed.
     */
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(@NonNull SurfaceHolder holder) {
            // controller is null after release, while the surface can still be alive.
            if (controller != null) controller.setDisplay(holder);
        }

        @Override
        public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
            if (controller != null) controller.setDisplay(null);
        }
    };

    private PlayController controller;
    private VideoItem videoItem;
    private EpisodeVo shownEpisode;
    private VideoEngineType engineType = VideoEngineType.AG;
    /**
     * The SurfaceView that currently carries surfaceCallback, so a new surface layer moves the
     * callback instead of adding it a second time.
     */
    private SurfaceView hookedSurface;

    /**
     * What the caller last asked for (play or pause), not what the controller is doing; onPrepared
     * and retry act on it.
     */
    private boolean wantPlaying;
    private boolean loading;
    /**
     * Whether RENDER_START has been sent for the current source. startPlay clears it so that each
     * source sends the event once.
     */
    private boolean renderStarted;
    private boolean fullScreen;
    private boolean locked;
    private boolean menuShowing;
    private boolean backgroundPlay;
    /**
     * Set only when leaving the window paused a video that was playing, so returning resumes only
     * that pause.
     */
    private boolean pausedInBackground;
    private boolean theaterMode;
    private boolean guest;
    /**
     * While set, double tap, drags and long-press speed do nothing, and taps go to
     * shabbyClickListener when one is set.
     */
    private boolean shabby;
    private boolean autoRotate = true;
    private boolean needWatchHistory = true;
    private int displayMode = 3;
    /**
     * The speed chosen through setSpeed. onPrepared reapplies it, and releasing a long press
     * restores it.
     */
    private float speed = 1f;

    private DefinitionChangeListener definitionChangeListener;
    private EpisodeChangeListener episodeChangeListener;
    private ToggleCallback toggleListener;
    private SyncListener syncListener;
    private CommentListener commentListener;
    private ShareListener shareListener;
    private ClickCallback onBackPressListener;
    private ClickCallback actionClickListener;
    private ShabbyClickListener shabbyClickListener;
    private RotationUtil.OnRotationListener rotationListener;
    private PlayStateChangeListener playStateChangeListener;
    private ViewGroup wrapParent;
    /**
     * The heights and visibilities fillWindow changed, restored from these maps when full screen
     * ends.
     */
    private final Map<View, Integer> heightsBeforeFullScreen = new HashMap<>();
    private final Map<View, Integer> visibilitiesBeforeFullScreen = new HashMap<>();

    // Gesture state
    private final GestureDetector gestureDetector;
    private final int touchSlop;
    private float downX;
    private float downY;
    private int dragMode = DRAG_NONE;
    /**
     * Position at the start of a seek drag and the position the drag now points to; the actual
     * seek happens only on release.
     */
    private long dragStartPosition;
    private long dragTargetPosition;
    /**
     * The brightness or volume (0..1) when a vertical drag began; the drag offset is added to it.
     */
    private float dragStartValue;
    private boolean pressSpeeding;
    private float speedBeforePress = 1f;

    public VideoPlayer(@NonNull Context context) {
        this(context, null);
    }

    public VideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(@NonNull MotionEvent e) {
                // GestureDetector reports taps, double taps and long presses only if onDown
                // returns true.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
                // onSingleTapConfirmed waits out the double-tap timeout, so a double tap does not
                // also toggle the controls.
                toggleToolBar();
                return true;
            }

            @Override
            public boolean onDoubleTap(@NonNull MotionEvent e) {
                if (locked || shabby) return false;
                // A double tap on the left half skips back 10 s; on the right half it skips
                // forward 10 s.
                skip(e.getX() < getWidth() / 2f ? -SEEK_STEP_SECONDS : SEEK_STEP_SECONDS);
                return true;
            }

            @Override
            public void onLongPress(@NonNull MotionEvent e) {
                startPressSpeed();
            }
        });
    }

    // region play

    public void startPlay(@Nullable VideoItem item, @NonNull PlayController playController, int seekMs) {
        // The old controller is released only when a different one is passed, so retry can restart
        // on the same controller.
        if (controller != null && controller != playController) controller.release();
        controller = playController;
        controller.setCallback(this);
        setVideoItem(item);
        String url = item == null ? null : item.getMediaUrl();
        // Cleared before any event is sent, so RENDER_START can fire again for this source.
        renderStarted = false;
        // CALL_PLAY goes out before the URL check, so layers see it even for an item with no
        // media.
        sendEvent(LayerEventType.VIDEO_LAYER_EVENT_CALL_PLAY, null);
        // Binds the surface layer's SurfaceView before prepare, so a surface that is already valid
        // is handed to the controller straight away.
        hookSurface();
        // Without a URL nothing is prepared and loading stays off; layers get EMPTY, possibly a
        // second time after setVideoItem.
        if (TextUtils.isEmpty(url)) {
            sendEvent(LayerEventType.VIDEO_LAYER_EVENT_EMPTY, null);
            return;
        }
        setLoading(true);
        // A negative start position becomes 0.
        controller.prepare(url, Math.max(seekMs, 0));
    }

    public void setVideoItem(@Nullable VideoItem item) {
        videoItem = item;
        EpisodeVo episode = item == null ? null : item.getCurrentEpisode();
        // EPISODE_CHANGE fires only for a non-null item whose current episode differs, by equals,
        // from the one last shown. A null item leaves shownEpisode as it was.
        if (item != null && (shownEpisode == null || !shownEpisode.equals(episode))) {
            shownEpisode = episode;
            sendEvent(LayerEventType.VIDEO_LAYER_EVENT_CURRENT_EPISODE_CHANGE, null);
        }
        if (item == null || TextUtils.isEmpty(item.getMediaUrl())) {
            sendEvent(LayerEventType.VIDEO_LAYER_EVENT_EMPTY, null);
        }
    }

    @Override
    public void play() {
        wantPlaying = true;
        // Before preparation only the intent is recorded; onPrepared calls play again once the
        // source is ready.
        if (controller == null || !controller.isPrepared()) return;
        controller.start();
        onPlayingChanged(true);
        // Starting playback counts as render start if the controller has not reported one yet.
        if (!renderStarted) {
            renderStarted = true;
            sendEvent(LayerEventType.VIDEO_LAYER_EVENT_RENDER_START, null);
        }
    }

    @Override
    public void pause() {
        wantPlaying = false;
        // Recording false before the prepared check means onPrepared sends PAUSE instead of
        // starting.
        if (controller == null || !controller.isPrepared()) return;
        controller.pause();
        onPlayingChanged(false);
    }

    private void onPlayingChanged(boolean playing) {
        sendEvent(playing ? LayerEventType.VIDEO_LAYER_EVENT_PLAY_PLAYING : LayerEventType.VIDEO_LAYER_EVENT_PLAY_PAUSE, null);
        if (playStateChangeListener != null) playStateChangeListener.onPlayStateChanged(playing, getCurrentPosition());
    }

    public void setPlaying(boolean playing) {
        if (playing) play();
        else pause();
    }

    /** Seeks to ms, kept inside 0..duration. */
    public void seekTo(int ms) {
        if (controller == null) return;
        long duration = getDuration();
        // With a known duration the target is clamped to 0..duration; with duration 0 only the
        // lower bound holds. seekTo(-500) gives 0, and seekTo(90000) with a 60000 ms duration
        // gives 60000.
        long target = Math.max(0, duration > 0 ? Math.min(ms, duration) : ms);
        controller.seekTo((int) target);
        // The listener receives the clamped target rather than a position read back from the
        // controller.
        if (playStateChangeListener != null) playStateChangeListener.onPlayStateChanged(isPlaying(), target);
    }

    @Override
    public void retry() {
        if (controller == null || videoItem == null) return;
        // The position and intent are read before startPlay prepares the source again. The source
        // then restarts at the same point, and play() waits for preparation.
        long position = controller.getCurrentPosition();
        boolean play = wantPlaying;
        startPlay(videoItem, controller, (int) position);
        if (play) play();
    }

    /**
     * Releases the controller but keeps the reference to it. release, by contrast, also clears the
     * reference, detaches layers and closes ad listeners.
     */
    public void resetPlayer() {
        if (controller != null) controller.release();
        wantPlaying = false;
        renderStarted = false;
        setLoading(false);
    }

    public void release() {
        // Cancels pending delayed layer shows and the toolbar auto-hide before anything is torn
        // down.
        handler.removeCallbacksAndMessages(null);
        if (controller != null) controller.release();
        controller = null;
        // Iterating copies keeps these loops valid even if a listener's close or a layer's
        // onDetach changes the lists.
        for (AdView.AdListener2 listener : new ArrayList<>(adListeners)) listener.close();
        adListeners.clear();
        for (Layer layer : new ArrayList<>(layers)) detach(layer);
        baseLayers.clear();
    }

    @Override
    public void exitPlayer() {
        // Pauses the controller directly, so wantPlaying and the layers' play state stay as they
        // were.
        if (controller != null) controller.pause();
        if (onBackPressListener != null) {
            onBackPressListener.onClick(this);
        } else {
            Activity activity = findActivity();
            if (activity != null) activity.finish();
        }
    }

    @Override
    public void setSpeed(float value) {
        speed = value;
        if (controller != null) controller.setSpeed(value);
    }

    private void setLoading(boolean value) {
        // Only a real change sends BUFFER_START or BUFFER_END, so layers see each transition once.
        if (loading == value) return;
        loading = value;
        sendEvent(value ? LayerEventType.VIDEO_LAYER_EVENT_BUFFER_START : LayerEventType.VIDEO_LAYER_EVENT_BUFFER_END, null);
    }

    /**
     * Moves surfaceCallback onto each attached SurfaceLayer's SurfaceView and applies the current
     * displayMode to each of them. A surface that is already valid gets passed to the controller
     * right away, because surfaceCreated will not fire again for it.
     */
    private void hookSurface() {
        for (Layer layer : layers) {
            if (layer instanceof SurfaceLayer) {
                SurfaceView surface = ((SurfaceLayer) layer).getSurfaceView();
                if (surface != hookedSurface) {
                    if (hookedSurface != null) hookedSurface.getHolder().removeCallback(surfaceCallback);
                    hookedSurface = surface;
                    surface.getHolder().addCallback(surfaceCallback);
                    if (surface.getHolder().getSurface() != null && surface.getHolder().getSurface().isValid()) {
                        controller.setDisplay(surface.getHolder());
                    }
                }
                ((SurfaceLayer) layer).setDisplayMode(displayMode);
            }
        }
    }

    // PlayController.Callback

    @Override
    public void onPrepared() {
        // Applies the stored speed to the newly prepared source.
        controller.setSpeed(speed);
        setLoading(false);
        sendEvent(LayerEventType.VIDEO_LAYER_EVENT_PLAY_PREPARED, null);
        int width = controller.getVideoWidth();
        int height = controller.getVideoHeight();
        // Sends the size at once when the controller already knows it.
        if (width > 0 && height > 0) onVideoSizeChanged(width, height);
        // A play() requested before preparation takes effect here; otherwise layers are told the
        // video is paused.
        if (wantPlaying) play();
        else sendEvent(LayerEventType.VIDEO_LAYER_EVENT_PLAY_PAUSE, null);
    }

    @Override
    public void onRenderStart() {
        // renderStarted is shared with play(), so RENDER_START is sent once per source, whichever
        // of the two comes first.
        if (!renderStarted) {
            renderStarted = true;
            sendEvent(LayerEventType.VIDEO_LAYER_EVENT_RENDER_START, null);
        }
    }

    @Override
    public void onBufferingStart() {
        setLoading(true);
    }

    @Override
    public void onBufferingEnd() {
        setLoading(false);
    }

    @Override
    public void onCompletion() {
        sendEvent(LayerEventType.VIDEO_LAYER_EVENT_PLAY_COMPLETE, null);
        // The end is reported as not playing, at the full duration.
        if (playStateChangeListener != null) playStateChangeListener.onPlayStateChanged(false, getDuration());
    }

    @Override
    public void onError(int what, int extra) {
        Logger.error("VideoPlayer error " + what + "/" + extra);
        // Loading is cleared so that a buffering state does not stay up over the error.
        setLoading(false);
        sendEvent(LayerEventType.VIDEO_LAYER_EVENT_PLAY_ERROR, null);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("width", width);
        params.put("height", height);
        sendEvent(LayerEventType.VIDEO_LAYER_EVENT_VIDEO_SIZE_CHANGE, params);
    }

    // endregion

    // region VideoStateInquirer

    @Override
    public boolean isPlaying() {
        return controller != null && controller.isPlaying();
    }

    @Override
    public boolean isPrepared() {
        return controller != null && controller.isPrepared();
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean isCompleted() {
        return controller != null && controller.isCompleted();
    }

    @Override
    public float getSpeed() {
        return controller == null ? speed : controller.getSpeed();
    }

    @Override
    public long getDuration() {
        return controller == null ? 0 : controller.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return controller == null ? 0 : controller.getCurrentPosition();
    }

    @Override
    public int getVideoWidth() {
        return controller == null ? 0 : controller.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return controller == null ? 0 : controller.getVideoHeight();
    }

    /** The player's state once a source is prepared, null before. */
    @Override
    public VideoStateInquirer getVideoStateInquirer() {
        return isPrepared() ? this : null;
    }

    // endregion

    // region layers

    public void setVideoLayers(List<? extends Layer> list) {
        // Old base layers are detached first, so a layer present in both the old and the new list
        // is detached and then attached again.
        for (Layer layer : new ArrayList<>(baseLayers)) detach(layer);
        baseLayers.clear();
        for (Layer layer : list) {
            baseLayers.add(layer);
            attach(layer);
        }
    }

    /** The attached layers, lowest priority first. */
    public List<Layer> getLayers() {
        return new ArrayList<>(layers);
    }

    private void attach(Layer layer) {
        if (layers.contains(layer)) return;
        // Inserts the layer after every layer of lower or equal priority. With priorities [1, 3,
        // 3, 5], a new priority-3 layer goes at index 3, after the existing 3s.
        int index = 0;
        while (index < layers.size() && layers.get(index).getPriority() <= layer.getPriority()) index++;
        layers.add(index, layer);
        // onAttach runs only when the layer is new to the list.
        layer.onAttach(getContext(), this);
    }

    private void detach(Layer layer) {
        // A layer that is not attached is ignored, and its view is removed only if this player is
        // its parent.
        if (!layers.remove(layer)) return;
        View view = layer.getView();
        if (view.getParent() == this) removeView(view);
        layer.onDetach(this);
    }

    @Override
    public ViewGroup getViewGroup() {
        return this;
    }

    @Override
    public void addLayer(Layer layer) {
        addLayer(layer, false);
    }

    @Override
    public void addLayer(Layer layer, boolean show) {
        // attach ignores a layer already in the list, so the call that comes back from the layer's
        // own show does not add it twice.
        attach(layer);
        if (show) {
            // The layer's first show comes back here (show = false) to build and add its view.
            layer.show();
            return;
        }
        View view = layer.getView();
        if (view.getParent() == null) {
            // The view goes after the views of earlier layers that are already children, so child
            // order follows priority. If two earlier layers have views added, this view becomes
            // child 2; Math.min keeps the index in range.
            int index = 0;
            for (Layer other : layers) {
                if (other == layer) break;
                if (other.getView().getParent() == this) index++;
            }
            addView(view, Math.min(index, getChildCount()));
        }
        // Runs after the view has been added to this player.
        layer.ensureInitialized();
    }

    @Override
    public void showLayer(Layer layer, boolean replace) {
        showLayer(layer, replace, 0);
    }

    @Override
    public void showLayer(Layer layer, boolean replace, int delayMillis) {
        Runnable action = () -> {
            // With replace, other non-base layers of the same priority are detached first, leaving
            // this layer as the only one shown at that priority.
            if (replace) {
                for (Layer other : new ArrayList<>(layers)) {
                    if (other != layer && other.getPriority() == layer.getPriority() && !baseLayers.contains(other)) {
                        detach(other);
                    }
                }
            }
            addLayer(layer, true);
        };
        // A positive delay posts the show to the main handler, and release cancels shows that are
        // still pending.
        if (delayMillis > 0) handler.postDelayed(action, delayMillis);
        else action.run();
    }

    @Override
    public void hideLayer(int id) {
        for (Layer layer : new ArrayList<>(layers)) {
            // The id is compared with priority, so every attached layer of that priority is
            // hidden, and the non-base ones are also detached.
            if (layer.getPriority() != id) continue;
            layer.hide();
            if (!baseLayers.contains(layer)) detach(layer);
        }
    }

    @Override
    public void dismiss() {
        for (Layer layer : new ArrayList<>(layers)) {
            // Base layers, text tip layers and non-cancelable layers stay attached.
            if (!baseLayers.contains(layer) && layer.isCancelable() && !(layer instanceof TextTipLayer)) {
                layer.hide();
                detach(layer);
            }
        }
    }

    @Override
    public void sendEvent(VideoEvent event) {
        // Iterates a copy and rechecks membership, so a layer detached by an earlier layer's
        // handler receives no event.
        for (Layer layer : new ArrayList<>(layers)) {
            if (layers.contains(layer) && layer.getSubscribedEvents().contains(event.getType())) {
                layer.onVideoEvent(event);
            }
        }
    }

    private void sendEvent(LayerEventType type, @Nullable HashMap<String, Object> params) {
        sendEvent(new SimpleVideoEvent(type, params));
    }

    // endregion

    // region state and modes

    @Override
    public VideoItem getVideoItem() {
        return videoItem;
    }

    @Override
    public void setCurrentDefinition(VideoDefinition definition) {
        // Layers hear of the change before the listener does.
        sendEvent(LayerEventType.VIDEO_LAYER_EVENT_CURRENT_DEFINITION_CHANGE, null);
        if (definitionChangeListener != null) definitionChangeListener.onDefinitionChanged(definition);
    }

    @Override
    public void selectEpisode(EpisodeVo episode) {
        // Only the listener acts on the choice; playback is not changed here.
        if (episodeChangeListener != null) episodeChangeListener.onEpisodeChanged(episode);
    }

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean value) {
        if (fullScreen == value) return;
        fullScreen = value;
        // The view hierarchy is resized only when a wrap parent has been set.
        if (wrapParent != null) fillWindow(value);
        // Leaving full screen also clears the lock, which sends UNLOCK_SCREEN.
        if (!value && locked) setLocked(false);
        Activity activity = findActivity();
        if (activity != null && autoRotate) {
            // Sensor landscape allows either landscape side, following the device.
            activity.setRequestedOrientation(value ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        sendEvent(value ? LayerEventType.VIDEO_LAYER_EVENT_ENTER_FULL_SCREEN : LayerEventType.VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN, null);
        if (rotationListener != null) rotationListener.onRotate(value);
    }

    /**
     * Full screen: the player, its wrap parent and their parents up to the page's root take the
     * whole height, and every view beside the wrap parent or its parents goes; leaving full screen
     * gives each back the height or visibility it had.
     */
    private void fillWindow(boolean fill) {
        // Climbs from this player to the view whose parent has id android.R.id.content, saving
        // each height and setting it to MATCH_PARENT. From the wrap parent upward, the siblings of
        // each view on that path are saved and set GONE. Siblings below the wrap parent are left
        // alone, and the content view itself is not changed.
        if (fill) {
            boolean page = false;
            for (View view = this; view.getId() != android.R.id.content && view.getParent() instanceof ViewGroup; view = (View) view.getParent()) {
                ViewGroup parent = (ViewGroup) view.getParent();
                // page stays true once the wrap parent has been reached.
                page |= view == wrapParent;
                heightsBeforeFullScreen.put(view, view.getLayoutParams().height);
                view.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                for (int i = 0; page && i < parent.getChildCount(); i++) {
                    View other = parent.getChildAt(i);
                    if (other == view) continue;
                    visibilitiesBeforeFullScreen.put(other, other.getVisibility());
                    other.setVisibility(View.GONE);
                }
            }
        } else {
            // Puts the saved values back, then empties the maps so that the next full-screen pass
            // saves fresh ones.
            for (Map.Entry<View, Integer> entry : heightsBeforeFullScreen.entrySet()) entry.getKey().getLayoutParams().height = entry.getValue();
            for (Map.Entry<View, Integer> entry : visibilitiesBeforeFullScreen.entrySet()) entry.getKey().setVisibility(entry.getValue());
            heightsBeforeFullScreen.clear();
            visibilitiesBeforeFullScreen.clear();
        }
        // The layout params were changed in place, so a layout pass has to be requested.
        requestLayout();
    }

    @Override
    public boolean isPortrait() {
        // Any orientation other than landscape, including undefined, counts as portrait.
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    @Override
    public void setLocked(boolean value) {
        if (locked == value) return;
        locked = value;
        sendEvent(value ? LayerEventType.VIDEO_LAYER_EVENT_LOCK_SCREEN : LayerEventType.VIDEO_LAYER_EVENT_UNLOCK_SCREEN, null);
    }

    @Override
    public boolean isMenuShowing() {
        return menuShowing;
    }

    @Override
    public boolean isControlShowing() {
        for (Layer layer : layers) {
            // Controls count as showing when an attached non-base, non-tip layer has a VISIBLE
            // view that is a child of this player.
            if (!baseLayers.contains(layer) && !(layer instanceof TextTipLayer) && layer.getView().getParent() == this
                    && layer.getView().getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canShowLayer() {
        return !locked;
    }

    @Override
    public boolean isGuest() {
        return guest;
    }

    @Override
    public boolean isTheaterMode() {
        return theaterMode;
    }

    public void showOwnerMode() {
        theaterMode = true;
        guest = false;
        sendEvent(LayerEventType.VIDEO_LAYER_EVENT_THEATER_HOST_MODE, null);
    }

    public void showGuestMode() {
        theaterMode = true;
        guest = true;
        sendEvent(LayerEventType.VIDEO_LAYER_EVENT_THEATER_GUEST_MODE, null);
    }

    public void setShabbyMode(boolean enable) {
        // Uses the player's current size as the usable area; before layout both values are 0. Note
        // the order: height first, then width.
        setShabbyMode(enable, getHeight(), getWidth());
    }

    /** Shrinks the picture to usableWidth x usableHeight beside the chat (enable) or restores it. */
    public void setShabbyMode(boolean enable, int usableHeight, int usableWidth) {
        if (shabby == enable) return;
        shabby = enable;
        if (enable) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("usableHeight", usableHeight);
            params.put("usableWidth", usableWidth);
            sendEvent(LayerEventType.VIDEO_LAYER_EVENT_MSG_SHABBY_ON, params);
        } else {
            sendEvent(LayerEventType.VIDEO_LAYER_EVENT_MSG_SHABBY_OFF, null);
        }
    }

    @Override
    public int getDisplayMode() {
        return displayMode;
    }

    @Override
    public void setDisplayMode(int mode) {
        displayMode = mode;
        for (Layer layer : layers) {
            // Only surface layers whose views are children of this player are updated now;
            // hookSurface applies the mode to all of them on the next startPlay.
            if (layer instanceof SurfaceLayer && ((SurfaceLayer) layer).getView().getParent() == this) {
                ((SurfaceLayer) layer).setDisplayMode(mode);
            }
        }
    }

    @Override
    public boolean isBackgroundPlay() {
        return backgroundPlay;
    }

    @Override
    public void setBackgroundPlay(boolean value) {
        backgroundPlay = value;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Leaving the window pauses a playing video unless background play is on.
        // pausedInBackground marks that pause so that only it is undone on return.
        if (visibility != View.VISIBLE) {
            if (!backgroundPlay && isPlaying()) {
                pausedInBackground = true;
                pause();
            }
        } else if (pausedInBackground) {
            pausedInBackground = false;
            // play() also sets wantPlaying again.
            play();
        }
    }

    @Override
    public void setToolBarShow(boolean show) {
        // Any call cancels the pending auto-hide. Showing re-arms it for 5 s even if the menu was
        // already up, so a repeated show restarts the countdown.
        handler.removeCallbacks(hideMenu);
        if (show) handler.postDelayed(hideMenu, MENU_AUTO_HIDE_MS);
        // Layers are told only when the shown state actually changes.
        if (menuShowing == show) return;
        menuShowing = show;
        HashMap<String, Object> params = new HashMap<>();
        params.put("show", show);
        sendEvent(LayerEventType.VIDEO_LAYER_EVENT_SHOW_HIDE_MENU, params);
    }

    @Override
    public void toggleToolBar() {
        // In shabby mode with a listener set, taps go to that listener and the toolbar is left as
        // it is.
        if (shabby && shabbyClickListener != null) {
            shabbyClickListener.onClick();
            return;
        }
        setToolBarShow(!menuShowing);
    }

    @Override
    public void toggle() {
        if (toggleListener != null) toggleListener.toggle();
    }

    // endregion

    // region clicks from layers

    @Override
    public void onBackClick(View view) {
        // Back order: the listener if one is set, otherwise leave full screen, otherwise the
        // activity's back.
        if (onBackPressListener != null) {
            onBackPressListener.onClick(view);
        } else if (fullScreen) {
            setFullScreen(false);
        } else {
            Activity activity = findActivity();
            if (activity != null) activity.onBackPressed();
        }
    }

    @Override
    public void onLayerClick(View view) {
        toggleToolBar();
    }

    @Override
    public void onActionClick(View view) {
        if (actionClickListener != null) actionClickListener.onClick(view);
    }

    @Override
    public void onMenuStateChanged(boolean open) {
        if (commentListener != null) commentListener.onCommentToggle(open);
    }

    /** The "create room" button of the together panel: back to the portrait room page. */
    @Override
    public void onFullScreenRequested() {
        setFullScreen(false);
    }

    /** A room card of the together panel: the room's jump listener opens that room (not the one the user is in). */
    @Override
    public void onTagSelected(String tag) {
        Logger.log("VideoPlayer tag " + tag);
        // The panel's dismissible layers are closed before any switch.
        dismiss();
        Activity activity = findActivity();
        // The tag is compared with the open room's id, so the current room is skipped. The
        // activity serves as the CoroutineScope in which the suspending onRoomSelected runs.
        if (activity instanceof ChangeRoomFragment.OnJumpListener && !TextUtils.equals(tag, RoomHolder.INSTANCE.getRoomId())) {
            BuildersKt.launch((CoroutineScope) activity, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (scope, continuation) -> ((ChangeRoomFragment.OnJumpListener) activity).onRoomSelected(tag, continuation));
        }
    }

    @Override
    public void share(String platform, String type) {
        if (shareListener != null) shareListener.onShare(platform, type);
    }

    @Override
    public void registerAdListener(AdView.AdListener2 listener) {
        // A listener is added once, even when it is registered again.
        if (!adListeners.contains(listener)) adListeners.add(listener);
    }

    // endregion

    // region gestures

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so taps, double taps and long presses are detected
        // alongside the drag handling below. Returning true keeps the rest of the gesture coming
        // to this view.
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragMode = DRAG_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                // Offsets are measured from the down point, not from the previous move, so each
                // step recomputes the value from the drag's start.
                onDrag(event.getX() - downX, event.getY() - downY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Both UP and CANCEL finish the drag and undo a long-press speed-up.
                endDrag();
                stopPressSpeed();
                break;
            default:
                break;
        }
        return true;
    }

    private void onDrag(float dx, float dy) {
        // No drags while locked, in shabby mode or before layout; the fractions below divide by
        // the view's size.
        if (locked || shabby || getWidth() <= 0 || getHeight() <= 0) return;
        if (dragMode == DRAG_NONE) {
            // The kind is picked once the larger offset reaches the touch slop, and never during a
            // long-press speed-up. A mostly horizontal drag seeks. A mostly vertical drag sets
            // brightness when it went down on the left half and volume on the right half.
            if (pressSpeeding || Math.max(Math.abs(dx), Math.abs(dy)) < touchSlop) return;
            if (Math.abs(dx) > Math.abs(dy)) {
                // An unprepared video cannot seek, so the kind stays undecided and is checked
                // again on the next move.
                if (!isPrepared()) return;
                dragMode = DRAG_SEEK;
                dragStartPosition = getCurrentPosition();
                dragTargetPosition = dragStartPosition;
            } else if (downX < getWidth() / 2f) {
                dragMode = DRAG_BRIGHTNESS;
                dragStartValue = currentBrightness();
            } else {
                VolumeController volume = PluginRoutes.INSTANCE.getVolumeController();
                // With no volume controller the kind stays undecided.
                if (volume == null) return;
                dragMode = DRAG_VOLUME;
                dragStartValue = volume.getVolume();
            }
        }
        switch (dragMode) {
            case DRAG_SEEK:
                // Only previews the seek: layers get the target position, and the real seek
                // happens in endDrag.
                dragTargetPosition = seekTarget(dragStartPosition, dx / getWidth(), getDuration());
                HashMap<String, Object> seek = new HashMap<>();
                seek.put("position", dragTargetPosition);
                sendEvent(LayerEventType.VIDEO_LAYER_EVENT_SEEK_PROGRESS_CHANGE, seek);
                break;
            case DRAG_BRIGHTNESS:
                // Dragging up raises the value, and a drag over the full height adds 1. From 0.5,
                // a 300 px drag up on a 600 px view gives 1.0. Brightness stays at least 0.01.
                float brightness = clamp(dragStartValue - dy / getHeight(), 0.01f, 1f);
                setWindowBrightness(brightness);
                HashMap<String, Object> light = new HashMap<>();
                light.put("brightness", brightness);
                sendEvent(LayerEventType.VIDEO_LAYER_EVENT_SEEK_BRIGHTNESS_CHANGE, light);
                break;
            case DRAG_VOLUME:
                VolumeController controllerOfVolume = PluginRoutes.INSTANCE.getVolumeController();
                float volume = clamp(dragStartValue - dy / getHeight(), 0f, 1f);
                if (controllerOfVolume != null) controllerOfVolume.setVolume(volume);
                HashMap<String, Object> sound = new HashMap<>();
                sound.put("volume", volume);
                sendEvent(LayerEventType.VIDEO_LAYER_EVENT_SEEK_VOLUME_CHANGE, sound);
                break;
            default:
                break;
        }
    }

    private void endDrag() {
        switch (dragMode) {
            case DRAG_SEEK:
                // The seek happens on release, at the last previewed target.
                seekTo((int) dragTargetPosition);
                break;
            case DRAG_BRIGHTNESS:
                sendEvent(LayerEventType.VIDEO_LAYER_EVENT_SEEK_BRIGHTNESS_CHANGE_END, null);
                break;
            case DRAG_VOLUME:
                sendEvent(LayerEventType.VIDEO_LAYER_EVENT_SEEK_VOLUME_CHANGE_END, null);
                break;
            default:
                break;
        }
        dragMode = DRAG_NONE;
    }

    /** Where a horizontal drag of fraction (of the width) from start lands, inside 0..duration. */
    public static long seekTarget(long start, float fraction, long duration) {
        // A full-width drag covers 120 s, or the whole video if it is shorter. With duration
        // 600000, start 60000 and fraction 0.25, the range is 120000 and the target 90000. With
        // duration 60000, 1.5 widths from 30000 gives 120000, capped at 60000. A duration of 0
        // keeps the 120 s range and clamps only below 0.
        long range = duration > 0 ? Math.min(duration, SEEK_DRAG_RANGE_MS) : SEEK_DRAG_RANGE_MS;
        long target = start + (long) (fraction * range);
        if (target < 0) return 0;
        return duration > 0 && target > duration ? duration : target;
    }

    /** Double tap: seconds back (negative) or forward; the hint layers add them up. */
    private void skip(int seconds) {
        if (!isPrepared()) return;
        HashMap<String, Object> params = new HashMap<>();
        params.put("seconds", seconds);
        // Layers get the skip before the seek.
        sendEvent(LayerEventType.VIDEO_LAYER_EVENT_FORWARD_BACKWARD, params);
        // seekTo clamps the result, so skipping back 10 s from 5 s into the video lands at 0.
        seekTo((int) (getCurrentPosition() + seconds * 1000L));
    }

    private void startPressSpeed() {
        // Speeds up only during playback, and not once a drag has started.
        if (locked || shabby || dragMode != DRAG_NONE || !isPlaying()) return;
        pressSpeeding = true;
        speedBeforePress = speed;
        // The speed field is left unchanged, so releasing restores the user's chosen speed.
        if (controller != null) controller.setSpeed(PRESS_SPEED);
        sendEvent(LayerEventType.VIDEO_LAYER_EVENT_PRESS_SPEED_CHANGE, null);
    }

    private void stopPressSpeed() {
        if (!pressSpeeding) return;
        pressSpeeding = false;
        if (controller != null) controller.setSpeed(speedBeforePress);
        sendEvent(LayerEventType.VIDEO_LAYER_EVENT_PRESS_SPEED_CHANGE_END, null);
    }

    private float currentBrightness() {
        Activity activity = findActivity();
        // A negative window brightness means the system default. Negative values and 0 are both
        // read as 0.5 for the drag's starting point.
        float value = activity == null ? -1f : activity.getWindow().getAttributes().screenBrightness;
        return value <= 0 ? 0.5f : value;
    }

    private void setWindowBrightness(float brightness) {
        Activity activity = findActivity();
        if (activity == null) return;
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.screenBrightness = brightness;
        // The changed attributes take effect only once they are set back on the window.
        activity.getWindow().setAttributes(attributes);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    @Nullable
    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    // endregion

    // region listeners and settings

    public void setVideoEngineType(VideoEngineType type) {
        engineType = type;
    }

    public void setCurrentDefinitionChangeListener(DefinitionChangeListener listener) {
        definitionChangeListener = listener;
    }

    public void setCurrentEpisodeChangeListener(EpisodeChangeListener listener) {
        episodeChangeListener = listener;
    }

    public void setToggleListener(ToggleCallback listener) {
        toggleListener = listener;
    }

    public void setSyncListener(SyncListener listener) {
        syncListener = listener;
    }

    public void setAutoRotate(boolean value) {
        autoRotate = value;
    }

    public void setWrapParent(ViewGroup parent) {
        wrapParent = parent;
    }

    public void setNeedWatchHistory(boolean value) {
        needWatchHistory = value;
    }

    public void setCommentListener(CommentListener listener) {
        commentListener = listener;
    }

    public void setShareListener(ShareListener listener) {
        shareListener = listener;
    }

    public void setOnBackPressListener(ClickCallback listener) {
        onBackPressListener = listener;
    }

    public void setActionClickListener(ClickCallback listener) {
        actionClickListener = listener;
    }

    public void setShabbyClickListener(ShabbyClickListener listener) {
        shabbyClickListener = listener;
    }

    public void setRotationListener(RotationUtil.OnRotationListener listener) {
        rotationListener = listener;
    }

    public void setPlayStateChangeListener(@Nullable PlayStateChangeListener listener) {
        playStateChangeListener = listener;
    }

    // endregion
}
