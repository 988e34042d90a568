package com.renmerel.tiktik.models.room

import com.google.gson.annotations.SerializedName

/**
 * One of the voice room's seats (numbered from 1): locked by the owner, or held by [userId].
 */
data class SeatInfo(
    @SerializedName("locked")
    val isLocked: Boolean? = null,
    @SerializedName("seatNo")
    val seatNo: Int? = null,
    @SerializedName("occupied")
    val occupied: Boolean? = null,
    @SerializedName("userId")
    val userId: Int? = null
)
