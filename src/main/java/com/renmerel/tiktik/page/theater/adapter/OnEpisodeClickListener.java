package com.renmerel.tiktik.page.theater.adapter;

import com.renmerel.tiktik.models.video.EpisodeVo;

/**
 * Receives the clicked EpisodeItem.
 */
public interface OnEpisodeClickListener {
    void onEpisodeClick(EpisodeVo episodeItem);
}
