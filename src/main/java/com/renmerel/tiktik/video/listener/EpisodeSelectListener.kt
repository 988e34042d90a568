package com.renmerel.tiktik.video.listener

/**
 * Tabs and episodes picked in an episode list.
 */
fun interface EpisodeSelectListener {
    fun onPositionSelected(position: Int)
}
