package com.renmerel.tiktik.models.video

import com.google.gson.annotations.SerializedName
import com.renmerel.tiktik.flutterdownloader.DownloadStatus

data class EpisodeVo(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("seriesNo")
    val seriesNo: Int? = null,
    @SerializedName("definitionList")
    val definitionList: List<VideoDefinition>? = null,
    @SerializedName("subtitlingList")
    val subtitlingList: MutableList<VideoSubtitling>? = null
) {
    /** Status of this episode's download task, filled in by the download pages. */
    @Transient
    var downloadStatus: DownloadStatus? = null

    /** The subtitle track being shown for this episode. */
    @Transient
    var currentSubtitle: VideoSubtitling? = null
}
