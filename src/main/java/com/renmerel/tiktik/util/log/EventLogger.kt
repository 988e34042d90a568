/*
 * Turns each logging call into one text line of the form "kind:name params", appends it to an
 * in-memory list and writes it to Logger. The overloads differ only in the kind and the argument
 * order. logEvent and log both give "event", and error gives "error". The purchase variants and
 * the named logShare put their first argument in the name slot, while the named logCollect puts
 * contentId there.
 */
package com.renmerel.tiktik.util.log

import android.content.Context
import com.renmerel.tiktik.util.Logger

/**
 * Analytics of the native part: every event is kept in [events] (newest last) and written to the log.
 */
object EventLogger {
    /**
     * Nothing here removes entries, so the list grows with every recorded event.
     */
    val events = mutableListOf<String>()

    @JvmStatic
    fun logEvent(name: String?, vararg params: Any?) = record("event", name, *params)

    fun log(name: String?, vararg params: Any?) = record("event", name, *params)

    fun error(name: String?, vararg params: Any?) = record("error", name, *params)

    fun logCollect(vararg params: Any?) = record("collect", null, *params)

    fun logShare(vararg params: Any?) = record("share", null, *params)

    fun logPurchaseDetail(productId: String?, orderId: String?, allow: Boolean, error: String?, orderTag: String?) =
        record("purchaseDetail", productId, orderId, allow, error, orderTag)

    fun logPurchase(productId: String?, orderId: String?, allow: Boolean, error: String?) =
        record("purchase", productId, orderId, allow, error)

    fun onPageStart(context: Context?, name: String, params: Map<String, Any>?) = record("pageStart", name, params)

    fun onPageEnd(name: String, duration: Long) = record("pageEnd", name, duration)

    private fun record(kind: String, name: String?, vararg params: Any?) {
        // A null name prints as "null", and params are joined with commas using their toString.
        // For example, record("share", null, "a", 1) gives "share:null a,1", and a Map or List
        // param prints its whole contents.
        val line = "$kind:$name ${params.joinToString(",")}"
        events.add(line)
        Logger.log(line)
    }

    fun logShare(theme: String?, vidId: String?, target: String?, sectionName: String?, pageName: String?, fromGid: String?) =
        record("share", theme, vidId, target, sectionName, pageName, fromGid)

    /** A title added to (isCancel false) or removed from the favourites. */
    fun logCollect(videoType: String?, contentId: String?, contentName: String?, category: String?, tags: String?,
                   source: String?, isCancel: Boolean) =
        record("collect", contentId, videoType, contentName, category, tags, source, isCancel)
}
