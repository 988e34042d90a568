package com.renmerel.tiktik.models.room

import com.google.gson.annotations.SerializedName

/**
 * Whether the current user follows another user and is followed back, and how close they are
 * ([intimacy], a score the profile sheet shows).
 */
data class AudioRoomIntimacy(
    @SerializedName("following")
    var following: Boolean = false,
    @SerializedName("followedBy")
    val followedBy: Boolean = false,
    @SerializedName("intimacy")
    val intimacy: Int? = null
)
