/*
 * Diffs series titles: the same id means the same item, and contents compare the four constructor
 * fields, so changes to logContext are ignored.
 */
package com.renmerel.tiktik.page.detail.adapter

import androidx.recyclerview.widget.DiffUtil
import com.renmerel.tiktik.models.video.VideoRefInfo

class SeriesDiffCallback : DiffUtil.ItemCallback<VideoRefInfo>() {
    override fun areItemsTheSame(oldItem: VideoRefInfo, newItem: VideoRefInfo) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: VideoRefInfo, newItem: VideoRefInfo) = oldItem == newItem
}
