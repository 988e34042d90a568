package com.renmerel.tiktik.video

/**
 * Which engine plays the video. Every type plays through android.media.MediaPlayer here.
 */
enum class VideoEngineType {
    AG
}
