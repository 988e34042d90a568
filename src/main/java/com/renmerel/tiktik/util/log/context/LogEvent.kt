package com.renmerel.tiktik.util.log.context

import com.renmerel.tiktik.util.log.ClickEventSource
import com.renmerel.tiktik.util.log.EventLogger

/**
 * One click event with its context; [report] (or [send]) hands it to [EventLogger].
 */
class LogEvent(
    val eventName: String? = null,
    val eventSource: ClickEventSource? = null,
    val location: String? = null,
    val sourcePage: String? = null,
    val parentKey: String? = null,
    val clickSource: ClickEventSource? = null,
    val key1: String? = null,
    val key2: String? = null,
    val channelName: String? = null,
    val num1: String? = null,
    val contentId: Any? = null,
    val name: String? = null,
    val page: String? = null,
    val pageSource: String? = null,
    val pageDetail: String? = null,
) {
    fun report() {
        val fields = listOf(
            "eventSource" to eventSource, "location" to location, "sourcePage" to sourcePage,
            "parentKey" to parentKey, "clickSource" to clickSource, "key1" to key1, "key2" to key2,
            "channelName" to channelName, "num1" to num1, "contentId" to contentId, "page" to page,
            "pageSource" to pageSource, "pageDetail" to pageDetail
        ).filter { it.second != null }
        EventLogger.logEvent(eventName ?: name ?: parentKey, fields.toMap())
    }

    fun send() = report()

    /** A click in the room with the number of users on a voice seat at the time ([micCount]). */
    constructor(eventName: String?, eventSource: ClickEventSource?, location: String?, sourcePage: String?, micCount: Int?) :
            this(eventName, eventSource, location, sourcePage, num1 = micCount?.toString())
}
