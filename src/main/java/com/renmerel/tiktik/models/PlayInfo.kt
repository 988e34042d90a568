package com.renmerel.tiktik.models

import com.google.gson.annotations.SerializedName
import com.renmerel.tiktik.page.theater.util.SyncProgress

/**
 * Where to play an episode in one definition; type is a [VideoType] ordinal.
 */
data class PlayInfo(
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("type")
    val type: Int? = null
) {
    /** The episode's length in seconds. */
    @SerializedName("duration")
    var duration: Int? = null

    /** In a watch-together room: the room's progress to start at (set by the app, not the server). */
    @Transient
    var sync: SyncProgress? = null
}
