package com.renmerel.tiktik.models.room

import com.google.gson.annotations.SerializedName

/**
 * The voice part of a room's detail: its channel (the voice room id the voice calls carry) and
 * the users on a seat.
 */
data class VoiceRoomVo(
    @SerializedName("channel")
    val channel: String? = null,
    @SerializedName("upperWheatUsers")
    val upperWheatUsers: List<Int>? = null
)
