package com.renmerel.tiktik.models.room

import com.google.gson.annotations.SerializedName

/**
 * Whether the current user follows another user and is followed back.
 */
data class AudioRoomIntimacy(
    @SerializedName("following")
    var following: Boolean = false,
    @SerializedName("followedBy")
    val followedBy: Boolean = false,
    /** The intimacy score between the two users (the profile sheet shows it). */
    @SerializedName("intimacy")
    val intimacy: Int? = null
)
