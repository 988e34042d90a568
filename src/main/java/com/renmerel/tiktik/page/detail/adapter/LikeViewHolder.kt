/*
 * Holds the like section of the detail list; bind is empty, so the layout is shown unchanged for
 * every item.
 */
package com.renmerel.tiktik.page.detail.adapter

import com.renmerel.tiktik.databinding.DetailLikeBinding
import com.renmerel.tiktik.models.DetailItem
import com.renmerel.tiktik.models.VideoItem

class LikeViewHolder(
    likeBinding: DetailLikeBinding
) : BaseViewHolder2(likeBinding) {
    
    override fun bind(data: DetailItem, item: VideoItem?) {
    }
}
