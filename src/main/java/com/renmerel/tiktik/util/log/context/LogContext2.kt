package com.renmerel.tiktik.util.log.context

import com.renmerel.tiktik.util.log.EventLogger

/**
 * The exposure of an item in a list: the item ([id], [name], [type]), where it is shown
 * ([pageName], [modelName]) and its position ([sequence]). [report] logs it.
 */
class LogContext2(
    val id: String?,
    val name: String?,
    val type: String?,
    val pageName: String?,
    val modelName: String?,
    val sequence: Int?
) {
    fun report() = EventLogger.logEvent("exposure", mapOf(
        "id" to id, "name" to name, "type" to type, "pageName" to pageName, "modelName" to modelName, "sequence" to sequence
    ))
}
