package com.renmerel.tiktik.page.detail.adapter

import com.renmerel.tiktik.databinding.SeriesBinding
import com.renmerel.tiktik.models.DetailItem
import com.renmerel.tiktik.models.VideoItem

/**
 * The series row of a movie: the other titles of its series; a tap goes to [listener].
 */
class SeriesViewHolder(private val binding: SeriesBinding) : BaseViewHolder2(binding) {
    var listener: SeriesAdapter.SeriesClickListener? = null

    override fun bind(data: DetailItem, item: VideoItem?) {
        val adapter = SeriesAdapter()
        adapter.seriesItemClick = listener
        binding.seriesList.adapter = adapter
        if (binding.seriesList.itemDecorationCount == 0) binding.seriesList.addItemDecoration(SeriesItemDecoration())
        adapter.submitList(data.detail.refList)
    }
}
