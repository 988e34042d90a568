/*
 * Gson request body carrying a room id, a seat number and a user id.
 */
package com.renmerel.tiktik.api.request

import com.google.gson.annotations.SerializedName

data class UserMicUp(
    @SerializedName("roomId")
    val roomId: String?,
    @SerializedName("seatNo")
    val seatNo: Int,
    @SerializedName("userId")
    val userId: Int
)
