package com.renmerel.tiktik.video.listener

/**
 * A share target was picked in the player.
 */
fun interface ShareListener {
    fun onShare(platName: String, type: String)
}
