package com.renmerel.tiktik.models

import com.renmerel.tiktik.models.video.VideoDetail
import com.renmerel.tiktik.models.video.VideoLikeInfo
import com.renmerel.tiktik.page.detail.adapter.DetailItemType

/**
 * One row of the detail page. Every row carries the page's detail; RECOMMENDS rows also carry
 * their recommended title.
 */
data class DetailItem(
    val type: DetailItemType,
    val detail: VideoDetail,
    val like: VideoLikeInfo? = null
)
