/*
 * Gives the video player a fixed set of named event types. Each is a singleton, and because equals
 * is not overridden, a Kotlin when branch over them matches only that very constant. A VideoEvent
 * pairs one type with a params map. The receiving layer reads the payload by key with unchecked
 * casts, so a sender must put the exact keys and value types each receiver expects. The
 * constructor is private, so the constants here are the only types.
 */
package com.renmerel.tiktik.video.event;

/**
 * What happened in the player. The player sends these to the layers that list them in
 * getSubscribedEvents; layers send some back through the host. Plain constants (not an enum), so
 * a layer's when over the types it handles needs no else branch.
 */
public final class LayerEventType {
    /**
     * SurfaceLayer shows itself when this arrives.
     */
    public static final LayerEventType VIDEO_LAYER_EVENT_CALL_PLAY = new LayerEventType("VIDEO_LAYER_EVENT_CALL_PLAY");
    /**
     * Carries no size; SurfaceLayer asks the host's VideoStateInquirer for the width and height
     * instead.
     */
    public static final LayerEventType VIDEO_LAYER_EVENT_PLAY_PREPARED = new LayerEventType("VIDEO_LAYER_EVENT_PLAY_PREPARED");
    public static final LayerEventType VIDEO_LAYER_EVENT_RENDER_START = new LayerEventType("VIDEO_LAYER_EVENT_RENDER_START");
    public static final LayerEventType VIDEO_LAYER_EVENT_PLAY_PLAYING = new LayerEventType("VIDEO_LAYER_EVENT_PLAY_PLAYING");
    public static final LayerEventType VIDEO_LAYER_EVENT_PLAY_PAUSE = new LayerEventType("VIDEO_LAYER_EVENT_PLAY_PAUSE");
    public static final LayerEventType VIDEO_LAYER_EVENT_PLAY_COMPLETE = new LayerEventType("VIDEO_LAYER_EVENT_PLAY_COMPLETE");
    public static final LayerEventType VIDEO_LAYER_EVENT_PLAY_ERROR = new LayerEventType("VIDEO_LAYER_EVENT_PLAY_ERROR");
    public static final LayerEventType VIDEO_LAYER_EVENT_BUFFER_START = new LayerEventType("VIDEO_LAYER_EVENT_BUFFER_START");
    public static final LayerEventType VIDEO_LAYER_EVENT_BUFFER_END = new LayerEventType("VIDEO_LAYER_EVENT_BUFFER_END");
    public static final LayerEventType VIDEO_LAYER_EVENT_BUFFER_ERROR = new LayerEventType("VIDEO_LAYER_EVENT_BUFFER_ERROR");
    public static final LayerEventType VIDEO_LAYER_EVENT_SWITCH_END = new LayerEventType("VIDEO_LAYER_EVENT_SWITCH_END");
    /**
     * Needs Int values under "width" and "height" for SurfaceLayer.
     */
    public static final LayerEventType VIDEO_LAYER_EVENT_VIDEO_SIZE_CHANGE = new LayerEventType("VIDEO_LAYER_EVENT_VIDEO_SIZE_CHANGE");
    /**
     * Needs Int "num" and "den" for SurfaceLayer, which divides the first by the second.
     */
    public static final LayerEventType VIDEO_LAYER_EVENT_SAR_CHANGED = new LayerEventType("VIDEO_LAYER_EVENT_SAR_CHANGED");
    /**
     * Needs a Boolean "show"; BrightnessBarLayer ignores it while the host is locked.
     */
    public static final LayerEventType VIDEO_LAYER_EVENT_SHOW_HIDE_MENU = new LayerEventType("VIDEO_LAYER_EVENT_SHOW_HIDE_MENU");
    /**
     * BrightnessBarLayer appears on entering full screen only if the menu is showing, and hides on
     * exit.
     */
    public static final LayerEventType VIDEO_LAYER_EVENT_ENTER_FULL_SCREEN = new LayerEventType("VIDEO_LAYER_EVENT_ENTER_FULL_SCREEN");
    public static final LayerEventType VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN = new LayerEventType("VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN");
    /**
     * BrightnessBarLayer hides on lock and tries to show on unlock, which still requires full
     * screen.
     */
    public static final LayerEventType VIDEO_LAYER_EVENT_LOCK_SCREEN = new LayerEventType("VIDEO_LAYER_EVENT_LOCK_SCREEN");
    public static final LayerEventType VIDEO_LAYER_EVENT_UNLOCK_SCREEN = new LayerEventType("VIDEO_LAYER_EVENT_UNLOCK_SCREEN");
    /**
     * Needs Int "usableWidth" and "usableHeight"; SurfaceLayer shrinks to that size at the bottom,
     * and SHABBY_OFF restores full size, centred.
     */
    public static final LayerEventType VIDEO_LAYER_EVENT_MSG_SHABBY_ON = new LayerEventType("VIDEO_LAYER_EVENT_MSG_SHABBY_ON");
    public static final LayerEventType VIDEO_LAYER_EVENT_MSG_SHABBY_OFF = new LayerEventType("VIDEO_LAYER_EVENT_MSG_SHABBY_OFF");
    /**
     * Needs a Float "brightness"; each one updates BrightnessBarLayer and keeps it from hiding
     * until the END event arrives.
     */
    public static final LayerEventType VIDEO_LAYER_EVENT_SEEK_BRIGHTNESS_CHANGE = new LayerEventType("VIDEO_LAYER_EVENT_SEEK_BRIGHTNESS_CHANGE");
    /**
     * BrightnessBarLayer then schedules hiding after 1000 ms.
     */
    public static final LayerEventType VIDEO_LAYER_EVENT_SEEK_BRIGHTNESS_CHANGE_END = new LayerEventType("VIDEO_LAYER_EVENT_SEEK_BRIGHTNESS_CHANGE_END");
    public static final LayerEventType VIDEO_LAYER_EVENT_SEEK_VOLUME_CHANGE = new LayerEventType("VIDEO_LAYER_EVENT_SEEK_VOLUME_CHANGE");
    public static final LayerEventType VIDEO_LAYER_EVENT_SEEK_VOLUME_CHANGE_END = new LayerEventType("VIDEO_LAYER_EVENT_SEEK_VOLUME_CHANGE_END");
    public static final LayerEventType VIDEO_LAYER_EVENT_SEEK_PROGRESS_CHANGE = new LayerEventType("VIDEO_LAYER_EVENT_SEEK_PROGRESS_CHANGE");
    public static final LayerEventType VIDEO_LAYER_EVENT_FORWARD_BACKWARD = new LayerEventType("VIDEO_LAYER_EVENT_FORWARD_BACKWARD");
    public static final LayerEventType VIDEO_LAYER_EVENT_PRESS_SPEED_CHANGE = new LayerEventType("VIDEO_LAYER_EVENT_PRESS_SPEED_CHANGE");
    public static final LayerEventType VIDEO_LAYER_EVENT_PRESS_SPEED_CHANGE_END = new LayerEventType("VIDEO_LAYER_EVENT_PRESS_SPEED_CHANGE_END");
    public static final LayerEventType VIDEO_LAYER_EVENT_CURRENT_EPISODE_CHANGE = new LayerEventType("VIDEO_LAYER_EVENT_CURRENT_EPISODE_CHANGE");
    public static final LayerEventType VIDEO_LAYER_EVENT_CURRENT_DEFINITION_CHANGE = new LayerEventType("VIDEO_LAYER_EVENT_CURRENT_DEFINITION_CHANGE");
    public static final LayerEventType VIDEO_LAYER_EVENT_CURRENT_CAPTION_CHANGE = new LayerEventType("VIDEO_LAYER_EVENT_CURRENT_CAPTION_CHANGE");
    public static final LayerEventType VIDEO_LAYER_EVENT_CAPTION_STYLE_CHANGE = new LayerEventType("VIDEO_LAYER_EVENT_CAPTION_STYLE_CHANGE");
    public static final LayerEventType VIDEO_LAYER_EVENT_POSTER = new LayerEventType("VIDEO_LAYER_EVENT_POSTER");
    public static final LayerEventType VIDEO_LAYER_EVENT_POSTER_END = new LayerEventType("VIDEO_LAYER_EVENT_POSTER_END");
    public static final LayerEventType VIDEO_LAYER_EVENT_REWARD_AD_SHOWING = new LayerEventType("VIDEO_LAYER_EVENT_REWARD_AD_SHOWING");
    public static final LayerEventType VIDEO_LAYER_EVENT_REWARD_AD_END = new LayerEventType("VIDEO_LAYER_EVENT_REWARD_AD_END");
    public static final LayerEventType VIDEO_LAYER_EVENT_EMPTY = new LayerEventType("VIDEO_LAYER_EVENT_EMPTY");
    public static final LayerEventType VIDEO_LAYER_EVENT_EMPTY_END = new LayerEventType("VIDEO_LAYER_EVENT_EMPTY_END");
    public static final LayerEventType VIDEO_LAYER_EVENT_THEATER_HOST_MODE = new LayerEventType("VIDEO_LAYER_EVENT_THEATER_HOST_MODE");
    public static final LayerEventType VIDEO_LAYER_EVENT_THEATER_GUEST_MODE = new LayerEventType("VIDEO_LAYER_EVENT_THEATER_GUEST_MODE");
    public static final LayerEventType VIDEO_LAYER_EVENT_THEATER_ROB_MODE = new LayerEventType("VIDEO_LAYER_EVENT_THEATER_ROB_MODE");

    /**
     * The text passed in, which for every constant equals its field name.
     */
    private final String name;

    private LayerEventType(String name) {
        this.name = name;
    }

    /**
     * Returns that text, the same as toString(), much like Enum.name().
     */
    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
