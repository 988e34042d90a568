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
}
