package com.renmerel.tiktik.models.room

import com.google.gson.annotations.SerializedName

/**
 * The voice room of a watch-together room as the current user sees it. The panel reads
 * [micOpen] as "the owner forbade my mic", [muted] as "the platform forbade my voice" and
 * [roomClosed] as "the voice room is open" (hence the answer's field names).
 */
data class AudioRoom(
    @SerializedName("forbidden")
    val micOpen: Boolean? = null,
    @SerializedName("backendForbidden")
    val muted: Boolean? = null,
    @SerializedName("voiceOpen")
    val roomClosed: Boolean? = null,
    @SerializedName("seats")
    val seats: List<SeatInfo>? = null
)
