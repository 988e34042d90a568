package com.renmerel.tiktik.video.listener

/**
 * The user asked to follow the room's position again.
 */
fun interface SyncListener {
    fun onSync()
}
