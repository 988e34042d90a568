/*
 * Binds the detail-page entry for watching together: the description is formatted with the room
 * number, 0 when episodeRoomListVo or its number is null. Tapping positionView passes the holder's
 * layoutPosition to positionClickListener, and tapping roomView hands the room id, possibly null,
 * to roomClickListener and reports a click event.
 */
package com.renmerel.tiktik.page.detail.adapter

import com.renmerel.tiktik.databinding.TogetherBinding
import com.renmerel.tiktik.models.ContentType
import com.renmerel.tiktik.models.DetailItem
import com.renmerel.tiktik.models.VideoItem
import com.renmerel.tiktik.util.formatString
import com.renmerel.tiktik.util.log.ClickEventSource
import com.renmerel.tiktik.util.log.context.LogEvent
import com.isicristob.mirror.R

/**
 * 详情页中“一起看”入口的 ViewHolder
 */
class TogetherViewHolder(private val binding: TogetherBinding) :
    BaseViewHolder2(binding) {
    var positionClickListener: PositionClickListener? = null
    var roomClickListener: ActionCallback? = null

    override fun bind(data: DetailItem, item: VideoItem?) {
        binding.description.text = formatString(
            R.string.theater_desc,
            "n",
            (data.detail.episodeRoomListVo?.number ?: 0).toString()
        )
        binding.positionView.setOnClickListener {
            positionClickListener?.onPositionClick(layoutPosition)
        }
        binding.roomView.setOnClickListener {
            roomClickListener?.onRoomSelected(data.detail.episodeRoomListVo?.roomId)
            LogEvent(
                "\u4e00\u8d77\u770bbanenr",
                data.detail.category.takeIf { it == ContentType.DRAMA.ordinal }?.let {
                    ClickEventSource.dramaDetail
                } ?: kotlin.run {
                    ClickEventSource.detail
                }
            ).report()
        }
    }
}
