package com.renmerel.tiktik.api.request

import com.google.gson.annotations.SerializedName

/**
 * The owner forbids a user's mic in the voice room [roomId].
 */
data class ForbidVoiceRequest(
    @SerializedName("roomId")
    val roomId: String?,
    @SerializedName("targetUid")
    val targetUid: Int?
)
