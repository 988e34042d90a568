package com.renmerel.tiktik.page.theater

/**
 * The room the user is in and the page the user came from, kept for the whole app.
 */
object RoomHolder {
    var roomId: String? = null
    var source: String? = null

    fun currentSource(): String? = source

    /** The room was minimized from its exit dialog (it keeps running in the background). */
    var isMinimized: Boolean = false

    /** The group (share) the user came into the room from. */
    var fromGid: String? = null
}
