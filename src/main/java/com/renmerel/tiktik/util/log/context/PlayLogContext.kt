package com.renmerel.tiktik.util.log.context

import android.os.SystemClock
import com.renmerel.tiktik.util.log.EventLogger
import com.renmerel.tiktik.util.log.LogError

/** The steps of starting a play, in order. */
enum class PlayLogStage { start, gettingInfo, setURL }

/** What the server granted: a preview or a (limited) free play. */
enum class PlayLogType { preview, limitedFree }

/**
 * The log of one play start: the stages reached (with their time since [PlayLogStage.start]),
 * the media URL, the server time, the play type and errors. A failed stage is logged at once.
 */
class PlayLogContext {
    val stages = LinkedHashMap<PlayLogStage, Long>()
    val errors = mutableListOf<LogError>()
    var url: String? = null
        private set
    var serverTime: Long = 0
        private set
    var type: PlayLogType? = null
        private set
    var canPlay = false
        private set
    private var startedAt = 0L

    fun addStage(stage: PlayLogStage) {
        if (stage == PlayLogStage.start) startedAt = SystemClock.elapsedRealtime()
        stages[stage] = SystemClock.elapsedRealtime() - startedAt
    }

    fun failStage(stage: PlayLogStage) {
        EventLogger.error("playStageFailed", stage.name, url, errors.toList())
    }

    fun addError(error: LogError) {
        errors.add(error)
    }

    fun setUrl(url: String?) {
        this.url = url
    }

    fun setServerTime(time: Long) {
        serverTime = time
    }

    fun setType(type: PlayLogType) {
        this.type = type
    }

    fun setCanPlay(canPlay: Boolean) {
        this.canPlay = canPlay
    }

    /** The episode the play is of (the room screen starts a new log when it changes). */
    var episodeId: String? = null
        private set
    private val details = LinkedHashMap<String, Any?>()
    private var fullScreen = false

    /** A play described for the log: the title, episode and where the user came from. */
    constructor(
        title: String? = null, episodeId: String? = null, seasonId: String? = null, videoType: String? = null,
        pageName: String? = null, definition: String? = null, year: String? = null, episodeName: String? = null,
        together: Boolean = false, playMode: String? = null, startTime: Long = 0, sourcePage: String? = null,
        sourceId: String? = null, sourceSection: String? = null, sourcePosition: String? = null,
        roomId: String? = null, sourceChannel: String? = null
    ) {
        this.episodeId = episodeId
        details.putAll(
            mapOf(
                "title" to title, "episodeId" to episodeId, "seasonId" to seasonId, "videoType" to videoType,
                "pageName" to pageName, "definition" to definition, "year" to year, "episodeName" to episodeName,
                "together" to together, "playMode" to playMode, "startTime" to startTime, "sourcePage" to sourcePage,
                "sourceId" to sourceId, "sourceSection" to sourceSection, "sourcePosition" to sourcePosition,
                "roomId" to roomId, "sourceChannel" to sourceChannel
            )
        )
    }

    /** The play starts: its first stage, and its description is logged. */
    fun start() {
        addStage(PlayLogStage.start)
        EventLogger.log("playStart", details.filterValues { it != null }, fullScreen)
    }

    fun setFullScreen(fullScreen: Boolean) {
        this.fullScreen = fullScreen
    }
}
