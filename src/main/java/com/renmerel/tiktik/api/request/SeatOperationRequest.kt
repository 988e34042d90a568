package com.renmerel.tiktik.api.request

import com.google.gson.annotations.SerializedName

/**
 * An owner's seat operation; [type] is the ordinal of a [SeatOperationType].
 */
data class SeatOperationRequest(
    @SerializedName("roomId")
    val roomId: String?,
    @SerializedName("seatNo")
    val seatNo: Int,
    @SerializedName("type")
    val type: Int
)
