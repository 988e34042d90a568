package com.renmerel.tiktik.page.theater.util

/**
 * Where the room's video is: the episode, whether it plays, the position in ms ([process]) and
 * the server time in ms at which that position was taken ([uploadTime]).
 */
class SyncProgress(
    val episodeId: String?,
    val playing: Boolean?,
    val process: Long?,
    val roomId: String?,
    val uploadTime: Long?
) {
    /** The progress comes with a change of the room's title. */
    var seasonChanged: Boolean = false
}
