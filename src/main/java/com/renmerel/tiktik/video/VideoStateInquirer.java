package com.renmerel.tiktik.video;

/**
 * Read-only state of the player, as the layers and the room page see it.
 */
public interface VideoStateInquirer {
    boolean isPlaying();

    boolean isPrepared();

    boolean isLoading();

    boolean isCompleted();

    float getSpeed();

    /** Duration in ms (0 until prepared). */
    long getDuration();

    /** Position in ms. */
    long getCurrentPosition();

    int getVideoWidth();

    int getVideoHeight();
}
