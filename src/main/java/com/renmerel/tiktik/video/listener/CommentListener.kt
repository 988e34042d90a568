package com.renmerel.tiktik.video.listener

/**
 * The chat toggle in the player was opened or closed.
 */
fun interface CommentListener {
    fun onCommentToggle(show: Boolean)
}
