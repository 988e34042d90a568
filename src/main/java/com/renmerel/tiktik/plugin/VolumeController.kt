/*
 * Maps the music stream's integer volume index to a 0..1 fraction and back through AudioManager.
 * setVolume writes the index and pushes the new fraction to listeners. While at least one listener
 * is registered, a receiver on the volume-changed broadcast also pushes it when the system volume
 * changes. The receiver is registered with the first listener and unregistered when the last one
 * is removed, so add and remove calls must pair up.
 */
package com.renmerel.tiktik.plugin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager

/**
 * The music stream volume as 0..1: read, set (the player's volume drag) and followed while
 * listeners are registered (system volume keys).
 */
class VolumeController(val context: Context) {

    interface VolumeListener {
        fun onProgressChanged(progress: Float)
    }

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val listeners = mutableListOf<VolumeListener>()
    private var receiverRegistered = false

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            notifyListeners()
        }
    }

    /**
     * Kept at least 1 so getVolume never divides by 0.
     */
    private val maxVolume: Int
        get() = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC).coerceAtLeast(1)

    fun getVolume(): Float = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / maxVolume

    /** Sets the stream volume to [volume] (0..1) and returns the level actually set. */
    fun setVolume(volume: Float): Float {
        // Example: with a maximum of 15, 0.5 gives round(7.5) = 8, so the returned level is 8/15 ≈
        // 0.53 rather than 0.5.
        val index = Math.round(volume.coerceIn(0f, 1f) * maxVolume)
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0)
        notifyListeners()
        return getVolume()
    }

    fun addVolumeListener(listener: VolumeListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
        if (!receiverRegistered) {
            context.registerReceiver(receiver, IntentFilter(VOLUME_CHANGED_ACTION))
            receiverRegistered = true
        }
    }

    fun removeVolumeListener(listener: VolumeListener) {
        listeners.remove(listener)
        if (listeners.isEmpty() && receiverRegistered) {
            context.unregisterReceiver(receiver)
            receiverRegistered = false
        }
    }

    private fun notifyListeners() {
        val volume = getVolume()
        // Iterates a copy so a listener may remove itself during its callback.
        listeners.toList().forEach { it.onProgressChanged(volume) }
    }

    companion object {
        const val VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION"
    }
}
