package com.renmerel.tiktik.video.listener

import com.renmerel.tiktik.models.video.EpisodeVo

/**
 * The user picked another episode.
 */
fun interface EpisodeChangeListener {
    fun onEpisodeChanged(current: EpisodeVo)
}
