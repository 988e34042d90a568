package com.renmerel.tiktik.api.request

import com.google.gson.annotations.SerializedName

/**
 * 同步剧集进度
 *
 * @property roomId String?
 * @property episodeId String?
 * @property process Long?
 * @property playing Boolean?
 * @property auto Boolean?
 * @constructor
 */
data class SyncProgressRequest(
    @SerializedName("auto")
    var auto: Boolean? = null,
    @SerializedName("episodeId")
    var episodeId: String? = null,
    @SerializedName("playing")
    var playing: Boolean? = null,
    @SerializedName("process")
    var process: Long? = null,
    @SerializedName("roomId")
    val roomId: String? = null
)
