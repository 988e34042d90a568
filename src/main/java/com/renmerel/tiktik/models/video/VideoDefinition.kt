package com.renmerel.tiktik.models.video

import com.google.gson.annotations.SerializedName
import com.renmerel.tiktik.flutterdownloader.DownloadStatus

/**
 * One quality of an episode: code is what play-info and downloads ask for, description is shown.
 */
data class VideoDefinition(
    @SerializedName("code")
    val code: String? = null,
    @SerializedName("description")
    val description: String? = null
) {
    @Transient
    var downloadStatus: DownloadStatus? = null

    /** Whether this definition plays from a downloaded file. */
    @Transient
    var isCached: Boolean? = null
}
