package com.renmerel.tiktik.page.detail.adapter

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.renmerel.tiktik.models.DetailItem
import com.renmerel.tiktik.models.VideoItem

/**
 * A row of the detail page; [bind] gets the row and the title being played.
 */
abstract class BaseViewHolder2(binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {
    abstract fun bind(data: DetailItem, item: VideoItem?)
}
