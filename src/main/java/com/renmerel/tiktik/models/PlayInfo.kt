package com.renmerel.tiktik.models

import com.google.gson.annotations.SerializedName

/**
 * Where to play an episode in one definition; type is a [VideoType] ordinal.
 */
data class PlayInfo(
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("type")
    val type: Int? = null
)
