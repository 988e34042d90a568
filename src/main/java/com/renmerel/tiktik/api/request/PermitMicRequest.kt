package com.renmerel.tiktik.api.request

import com.google.gson.annotations.SerializedName

/**
 * The owner gives a forbidden user's mic back in the voice room [roomId].
 */
data class PermitMicRequest(
    @SerializedName("roomId")
    val roomId: String?,
    @SerializedName("targetUid")
    val targetUid: Int?
)
