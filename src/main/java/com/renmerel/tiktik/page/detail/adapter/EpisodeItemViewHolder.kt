package com.renmerel.tiktik.page.detail.adapter

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.renmerel.tiktik.models.video.EpisodeVo

/**
 * One episode cell of an episode list.
 */
abstract class EpisodeItemViewHolder(binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {
    abstract fun bind(data: EpisodeVo)
}
