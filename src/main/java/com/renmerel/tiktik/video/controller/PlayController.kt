/*
 * Wraps one android MediaPlayer. prepare() discards any earlier engine, wires the new one's
 * listeners to update the state flags and forward to callback, then prepares asynchronously;
 * onPrepared applies the pending start position and the stored speed. Before preparation, start
 * and pause do nothing, while seekTo, setSpeed and setDisplay are remembered for it. release()
 * resets only the engine and the flags.
 */
package com.renmerel.tiktik.video.controller

import android.media.MediaPlayer
import android.media.PlaybackParams
import android.view.SurfaceHolder
import com.renmerel.tiktik.util.Logger

/**
 * Drives one android.media.MediaPlayer for the VideoPlayer: prepares a URL or file path, plays,
 * pauses, seeks and changes speed, and reports what the engine does to [callback].
 */
class PlayController {

    interface Callback {
        fun onPrepared()
        fun onRenderStart()
        fun onBufferingStart()
        fun onBufferingEnd()
        fun onCompletion()
        fun onError(what: Int, extra: Int)
        fun onVideoSizeChanged(width: Int, height: Int)
    }

    var callback: Callback? = null
    private var player: MediaPlayer? = null
    private var display: SurfaceHolder? = null
    /**
     * Pending start in ms. It is replaced by prepare and by seekTo before preparation, applied in
     * onPrepared, and reported as the position until then.
     */
    private var startPosition = 0

    var url: String? = null
        private set
    var isPrepared = false
        private set
    var isPreparing = false
        private set
    var isCompleted = false
        private set
    var isBuffering = false
        private set
    var speed = 1f
        private set

    /** Releases any earlier source and prepares [url]; playback starts at [startMs] once prepared. */
    fun prepare(url: String, startMs: Int) {
        release()
        this.url = url
        startPosition = startMs
        val mp = MediaPlayer()
        player = mp
        mp.setOnPreparedListener { onPrepared(it) }
        // Makes the next start() seek to 0 first.
        mp.setOnCompletionListener {
            isCompleted = true
            callback?.onCompletion()
        }
        // Returning true marks the error handled, so MediaPlayer does not also call the completion
        // listener; isPrepared is left unchanged.
        mp.setOnErrorListener { _, what, extra ->
            isPreparing = false
            callback?.onError(what, extra)
            true
        }
        mp.setOnInfoListener { _, what, _ ->
            when (what) {
                MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> callback?.onRenderStart()
                MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                    isBuffering = true
                    callback?.onBufferingStart()
                }
                MediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                    isBuffering = false
                    callback?.onBufferingEnd()
                }
            }
            true
        }
        mp.setOnVideoSizeChangedListener { _, w, h -> callback?.onVideoSizeChanged(w, h) }
        // A failure to set the source or to start preparing reaches callback as
        // MEDIA_ERROR_UNKNOWN with extra 0, the same way an engine error does.
        try {
            mp.setDataSource(url)
            display?.let { mp.setDisplay(it) }
            isPreparing = true
            mp.prepareAsync()
        } catch (e: Exception) {
            Logger.error("PlayController prepare $url: $e")
            isPreparing = false
            callback?.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
        }
    }

    private fun onPrepared(mp: MediaPlayer) {
        isPreparing = false
        isPrepared = true
        // Zero means play from the start, so there is no seek; prepare(url, 15000) seeks to 15 s
        // before onPrepared is reported.
        if (startPosition > 0) mp.seekTo(startPosition)
        // The engine has not started yet, so applySpeed pauses it again after setting the speed.
        applySpeed()
        callback?.onPrepared()
    }

    fun start() {
        val mp = player ?: return
        // Not queued: a call made before onPrepared is lost.
        if (!isPrepared) return
        if (isCompleted) {
            isCompleted = false
            mp.seekTo(0)
        }
        mp.start()
    }

    fun pause() {
        if (isPrepared && player?.isPlaying == true) player?.pause()
    }

    fun seekTo(ms: Int) {
        // seekTo(30000) here makes onPrepared jump to 30 s, unless a later prepare() call replaces
        // it with its own startMs.
        if (!isPrepared) {
            startPosition = ms
            return
        }
        isCompleted = false
        // With a 120000 ms duration, seekTo(-500) goes to 0 and seekTo(200000) goes to 120000.
        player?.seekTo(ms.coerceIn(0, duration.toInt()))
    }

    fun setSpeed(value: Float) {
        speed = value
        applySpeed()
    }

    private fun applySpeed() {
        if (!isPrepared) return
        try {
            val wasPlaying = isPlaying
            player?.playbackParams = PlaybackParams().setSpeed(speed)
            // Setting a speed starts a paused MediaPlayer; keep it paused.
            if (!wasPlaying) player?.pause()
        } catch (e: Exception) {
            // The speed field keeps the new value even when the engine rejected it.
            Logger.error("PlayController speed $speed: $e")
        }
    }

    fun setDisplay(holder: SurfaceHolder?) {
        display = holder
        try {
            player?.setDisplay(holder)
        } catch (e: Exception) {
            Logger.error("PlayController display: $e")
        }
    }

    val isPlaying: Boolean
        get() = isPrepared && player?.isPlaying == true

    val duration: Long
        get() = if (isPrepared) player?.duration?.toLong() ?: 0L else 0L

    val currentPosition: Long
        get() = if (isPrepared) player?.currentPosition?.toLong() ?: 0L else startPosition.toLong()

    val videoWidth: Int
        get() = if (isPrepared) player?.videoWidth ?: 0 else 0

    val videoHeight: Int
        get() = if (isPrepared) player?.videoHeight ?: 0 else 0

    fun release() {
        player?.release()
        player = null
        isPrepared = false
        isPreparing = false
        isCompleted = false
        isBuffering = false
    }
}
