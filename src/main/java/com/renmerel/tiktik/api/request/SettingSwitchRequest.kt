package com.renmerel.tiktik.api.request

import com.google.gson.annotations.SerializedName

/**
 * The owner makes a room private (0) or public (1).
 */
data class SettingSwitchRequest(
    @SerializedName("privacy")
    val privacy: Int,
    @SerializedName("roomId")
    val roomId: String? = null
)
