/*
 * A single-method callback for the theater adapter layer, so it can be implemented as a lambda.
 */
package com.renmerel.tiktik.page.theater.adapter;

import com.renmerel.tiktik.models.video.EpisodeVo;

/**
 * Receives the clicked EpisodeVo.
 */
public interface OnEpisodeClickListener {
    void onEpisodeClick(EpisodeVo episodeItem);
}
