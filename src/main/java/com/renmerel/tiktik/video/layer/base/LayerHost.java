package com.renmerel.tiktik.video.layer.base;

import android.view.View;
import android.view.ViewGroup;

import com.renmerel.tiktik.ad.AdView;
import com.renmerel.tiktik.models.VideoItem;
import com.renmerel.tiktik.models.video.EpisodeVo;
import com.renmerel.tiktik.models.video.VideoDefinition;
import com.renmerel.tiktik.video.VideoStateInquirer;
import com.renmerel.tiktik.video.event.VideoEvent;

/**
 * The player as the layers see it. A layer's priority is also its id (hideLayer).
 */
public interface LayerHost {
    /** The FrameLayout the layer views are added to. */
    ViewGroup getViewGroup();

    /** Attaches the layer (if new), builds its view and adds it in priority order. */
    void addLayer(Layer layer);

    /** As addLayer(layer), then shows it when show is true. */
    void addLayer(Layer layer, boolean show);

    /** Shows the layer; replace drops a layer of the same id first. */
    void showLayer(Layer layer, boolean replace);

    void showLayer(Layer layer, boolean replace, int delayMillis);

    /** Hides the layer with this id; a layer added on demand is also removed. */
    void hideLayer(int id);

    /** Hides the panels opened on demand (more options, lists, share...). */
    void dismiss();

    void sendEvent(VideoEvent event);

    VideoStateInquirer getVideoStateInquirer();

    VideoItem getVideoItem();

    void play();

    void pause();

    void retry();

    void exitPlayer();

    void setSpeed(float speed);

    void setCurrentDefinition(VideoDefinition definition);

    void selectEpisode(EpisodeVo episode);

    boolean isFullScreen();

    boolean isPortrait();

    boolean isLocked();

    void setLocked(boolean locked);

    /** The controls (top bar, lock...) are up. */
    boolean isMenuShowing();

    /** A panel opened on demand is up. */
    boolean isControlShowing();

    boolean canShowLayer();

    boolean isGuest();

    boolean isTheaterMode();

    /** 3 = fit (default), 4 = fill. */
    int getDisplayMode();

    void setDisplayMode(int mode);

    boolean isBackgroundPlay();

    void setBackgroundPlay(boolean backgroundPlay);

    void setToolBarShow(boolean show);

    void toggleToolBar();

    /** The room menu toggle. */
    void toggle();

    void onBackClick(View view);

    void onLayerClick(View view);

    void onActionClick(View view);

    void onMenuStateChanged(boolean open);

    void onFullScreenRequested();

    void onTagSelected(String tag);

    void share(String platform, String type);

    void registerAdListener(AdView.AdListener2 listener);
}
