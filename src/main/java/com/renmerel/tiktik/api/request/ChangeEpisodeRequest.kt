package com.renmerel.tiktik.api.request

import com.google.gson.annotations.SerializedName

/**
 * The owner switches the room to another title (season).
 */
data class ChangeEpisodeRequest(
    @SerializedName("category")
    val category: String? = null,
    @SerializedName("seasonId")
    val seasonId: String? = null,
    @SerializedName("roomId")
    val roomId: String? = null
)
