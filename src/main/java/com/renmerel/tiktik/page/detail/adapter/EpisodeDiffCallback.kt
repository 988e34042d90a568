/*
 * Compares episodes for list diffing: rows match by id alone.
 */
package com.renmerel.tiktik.page.detail.adapter

import androidx.recyclerview.widget.DiffUtil
import com.renmerel.tiktik.models.video.EpisodeVo

class EpisodeDiffCallback : DiffUtil.ItemCallback<EpisodeVo>() {
    override fun areItemsTheSame(oldItem: EpisodeVo, newItem: EpisodeVo): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: EpisodeVo, newItem: EpisodeVo): Boolean {
        // Returning false makes every matched row count as changed, so each list submission
        // rebinds it.
        return false
    }

}
