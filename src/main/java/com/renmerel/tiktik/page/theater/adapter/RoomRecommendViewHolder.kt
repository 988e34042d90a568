/*
 * Base for RecommendVH, which both room adapters create.
 */
package com.renmerel.tiktik.page.theater.adapter

import androidx.recyclerview.widget.RecyclerView
import com.renmerel.tiktik.databinding.ItemRecommendBinding
import com.renmerel.tiktik.viewmodels.RoomRecommendViewModel

/**
 * A recommended-room card.
 */
abstract class RoomRecommendViewHolder(binding: ItemRecommendBinding) : RecyclerView.ViewHolder(binding.root) {
    /**
     * RoomListAdapter wraps each room as a recommend item before calling this.
     */
    abstract fun bind(data: RoomRecommendViewModel.Item)
}
