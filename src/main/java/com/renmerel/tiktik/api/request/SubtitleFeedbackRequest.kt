package com.renmerel.tiktik.api.request

/**
 * A subtitle problem reported from the player: what was played, the reason code picked, the
 * user's text and the device.
 */
data class SubtitleFeedbackRequest(
    val category: Int?,
    val videoId: String?,
    val episodeId: String?,
    val content: String,
    val reason: String?,
    val brand: String?,
    val model: String?,
    val deviceId: String?,
    val userId: String?,
    val language: String?,
    val subtitleLanguageAbbr: String?,
    val subtitleUrl: String?
)
