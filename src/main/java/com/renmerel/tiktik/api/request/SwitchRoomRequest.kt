package com.renmerel.tiktik.api.request

import com.google.gson.annotations.SerializedName

/**
 * The owner opens ([open] true) or closes the voice room [roomId].
 */
data class SwitchRoomRequest(
    @SerializedName("roomId")
    val roomId: String?,
    @SerializedName("open")
    val open: Boolean?
)
