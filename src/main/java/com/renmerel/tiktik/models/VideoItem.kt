package com.renmerel.tiktik.models

import com.renmerel.tiktik.models.room.RoomDetail
import com.renmerel.tiktik.models.video.EpisodeVo
import com.renmerel.tiktik.models.video.VideoDefinition
import com.renmerel.tiktik.models.video.VideoDetail
import com.renmerel.tiktik.util.log.context.PlayLogContext

/**
 * The title being played: its episodes, the current one and its play state.
 */
class VideoItem(
    val id: String? = null,
    val category: Int? = null,
    val name: String? = null,
    val showSetName: Boolean? = null,
    val episodeVo: List<EpisodeVo>? = null,
    var currentEpisode: EpisodeVo? = null,
    val source: String? = null
) {
    var currentTabIndex: Int = 0
    var mediaUrl: String? = null
    var playLogContext: PlayLogContext? = null

    /** The title's wide cover (poster and empty-state layers of the player). */
    var coverHorizontalUrl: String? = null

    /** The title, followed by the episode's name or number when the title has several episodes. */
    val currentPlayTitle: String?
        get() {
            val episode = currentEpisode
            if (episode == null || (episodeVo?.size ?: 0) <= 1) return name
            return "$name ${if (episode.name.isNullOrEmpty()) episode.seriesNo ?: 1 else episode.name}"
        }

    /** The definition playing (the user's choice). */
    var currentDefinition: VideoDefinition? = null

    /** The release year (shown and logged). */
    var year: Any? = null

    /** Selects the episode-list tab that holds the current episode. */
    fun setupCurrentEpisodeTab() {
        val index = episodeVo?.indexOfFirst { it.id == currentEpisode?.id } ?: -1
        currentTabIndex = if (index < 0) 0 else index / com.renmerel.tiktik.page.detail.adapter.EpisodeListBinder.TAB_SIZE
    }
}

/**
 * Starts at the first episode; source is the page the title was opened from.
 */
fun toVideoItem(detail: VideoDetail, source: String?): VideoItem {
    return VideoItem(
        id = detail.id,
        category = detail.category,
        name = detail.name,
        showSetName = detail.showSetName,
        episodeVo = detail.episodeVo,
        currentEpisode = detail.episodeVo?.firstOrNull(),
        source = source
    )
}

/** The title a watch-together room plays, at episode [episodeId] (else its first episode). */
fun toVideoItem(seasonVo: RoomDetail.SeasonVo?, episodeId: String?): VideoItem =
    VideoItem(
        id = seasonVo?.id,
        category = seasonVo?.category,
        name = seasonVo?.name,
        episodeVo = seasonVo?.episodeVo,
        currentEpisode = seasonVo?.episodeVo?.firstOrNull { it.id == episodeId } ?: seasonVo?.episodeVo?.firstOrNull(),
        source = seasonVo?.origin
    ).apply { year = seasonVo?.year }
