package com.renmerel.tiktik.video.listener

/**
 * The room menu toggle in the player.
 */
fun interface ToggleCallback {
    fun toggle()
}
