package com.renmerel.tiktik.video.listener

/**
 * Play, pause and seek done by the user (the room owner's player reports them).
 */
fun interface PlayStateChangeListener {
    fun onPlayStateChanged(playing: Boolean, position: Long)
}
