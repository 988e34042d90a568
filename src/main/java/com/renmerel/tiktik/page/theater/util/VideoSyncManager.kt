package com.renmerel.tiktik.page.theater.util

import android.os.Handler
import android.os.Looper
import com.renmerel.tiktik.api.ApiClient
import com.renmerel.tiktik.api.request.SyncProgressRequest
import com.renmerel.tiktik.config.AppConfig
import com.renmerel.tiktik.util.Logger
import com.renmerel.tiktik.video.VideoPlayer
import com.renmerel.tiktik.video.listener.PlayStateChangeListener

/**
 * Keeps the room's video in step. The owner's progress goes to the server (which passes it to the
 * guests as VIDEO_SYNC messages): at once when the owner plays, pauses or seeks, and every
 * [AUTO_INTERVAL] ms while the room runs (marked auto, so guests only store it). Everyone keeps
 * the last progress seen, which the guests' sync button applies.
 */
object VideoSyncManager : PlayStateChangeListener {
    private const val AUTO_INTERVAL = 10_000L
    private const val DELAYED_UPLOAD = 500L

    private val handler = Handler(Looper.getMainLooper())
    private val apiClient = ApiClient()
    private var player: VideoPlayer? = null
    private var owner = false
    private var roomId: String? = null
    private var minMode = false
    private var inBackground = false
    private var running = false
    private var lastSync = SyncProgress(null, null, null, null, null)
    private var pendingSync: SyncProgress? = null

    private val delayedUpload = Runnable { pendingSync?.let { send(it, false) }; pendingSync = null }

    private val autoUpload = object : Runnable {
        override fun run() {
            if (owner && !minMode && !inBackground) {
                currentSync()?.let { send(it, true) }
            }
            handler.postDelayed(this, AUTO_INTERVAL)
        }
    }

    fun attachPlayer(player: VideoPlayer) {
        this.player = player
    }

    fun isMinMode(): Boolean = minMode

    fun setMinMode(minMode: Boolean) {
        this.minMode = minMode
    }

    fun setOwner(owner: Boolean) {
        this.owner = owner
    }

    fun setRoomId(roomId: String?) {
        this.roomId = roomId
    }

    fun setInBackground(inBackground: Boolean) {
        this.inBackground = inBackground
    }

    fun getLastSync(): SyncProgress = lastSync

    fun updateSync(sync: SyncProgress) {
        lastSync = sync
    }

    /**
     * The owner publishes [sync]: now when [immediate], otherwise a moment later, replacing any
     * progress still waiting (so a burst of changes is sent once). Guests publish nothing.
     */
    fun uploadProgress(sync: SyncProgress?, immediate: Boolean) {
        if (!owner || sync == null) {
            return
        }
        lastSync = sync
        handler.removeCallbacks(delayedUpload)
        if (immediate) {
            pendingSync = null
            send(sync, false)
        } else {
            pendingSync = sync
            handler.postDelayed(delayedUpload, DELAYED_UPLOAD)
        }
    }

    /** The owner's player started, paused or jumped: the guests follow at once. */
    override fun onPlayStateChanged(playing: Boolean, position: Long) {
        if (!owner || minMode) {
            return
        }
        uploadProgress(SyncProgress(lastSync.episodeId, playing, position, roomId, AppConfig.serverTime), true)
    }

    fun start() {
        if (running) {
            return
        }
        running = true
        handler.postDelayed(autoUpload, AUTO_INTERVAL)
    }

    fun stop() {
        running = false
        pendingSync = null
        handler.removeCallbacks(autoUpload)
        handler.removeCallbacks(delayedUpload)
        player = null
        lastSync = SyncProgress(null, null, null, null, null)
    }

    private fun currentSync(): SyncProgress? {
        val player = player ?: return null
        val episodeId = lastSync.episodeId ?: return null
        return SyncProgress(episodeId, player.isPlaying(), player.getCurrentPosition(), roomId, AppConfig.serverTime)
    }

    private fun send(sync: SyncProgress, auto: Boolean) {
        val request = SyncProgressRequest(auto, sync.episodeId, sync.playing, sync.process, sync.roomId ?: roomId)
        apiClient.launchWithErrorHandler({ syncProgress(request) }) { e ->
            Logger.error("syncProgress failed ${e.message}")
        }
    }
}
