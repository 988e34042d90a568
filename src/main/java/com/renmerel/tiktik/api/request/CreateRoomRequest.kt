package com.renmerel.tiktik.api.request

import com.google.gson.annotations.SerializedName

/**
 * Opens a room playing a title; the caller becomes its owner.
 */
data class CreateRoomRequest(
    @SerializedName("videoId")
    val videoId: String? = null,
    @SerializedName("episodeId")
    val episodeId: String? = null,
    @SerializedName("category")
    val category: String? = null
)
