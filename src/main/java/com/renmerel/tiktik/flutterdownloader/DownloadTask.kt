package com.renmerel.tiktik.flutterdownloader

/**
 * One download: an episode of a title ([movieId]) in one [definition], saved to [filePath].
 */
data class DownloadTask(
    val taskId: String,
    val movieId: String?,
    val movieEpisodeId: String?,
    val definition: String?,
    val url: String,
    val filePath: String,
    val name: String?,
    val episodeName: String?,
    val coverUrl: String?,
    val status: DownloadStatus
)
