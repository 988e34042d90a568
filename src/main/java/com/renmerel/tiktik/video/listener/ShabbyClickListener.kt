package com.renmerel.tiktik.video.listener

/**
 * A tap on the player while it is shrunk beside the chat.
 */
fun interface ShabbyClickListener {
    fun onClick()
}
