package com.renmerel.tiktik.page.theater.adapter;

import com.renmerel.tiktik.models.EpisodeItem;

/**
 * Receives the clicked EpisodeItem.
 */
public interface OnEpisodeClickListener {
    void onEpisodeClick(EpisodeItem episodeItem);
}
