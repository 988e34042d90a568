/*
 * Gson request body naming a room, a user, and the source and target seat numbers.
 */
package com.renmerel.tiktik.api.request

import com.google.gson.annotations.SerializedName

data class UserMicSwitch(
    @SerializedName("roomId")
    val roomId: String?,
    @SerializedName("seatNo")
    val seatNo: Int,
    @SerializedName("targetSeatNo")
    val targetSeatNo: Int,
    @SerializedName("userId")
    val userId: Int
)
