package com.renmerel.tiktik.page.theater

/**
 * What a [ChatRoomSeatView] shows: a seat (held, empty, locked) or one of the panel's two toggle
 * buttons (speaker off: MUTE / MUTE_CHECK, own mic off: NO_MIC / NO_MIC_CHECK).
 */
enum class SeatStatus {
    HOLD,
    EMPTY,
    LOCK,
    MUTE,
    MUTE_CHECK,
    NO_MIC,
    NO_MIC_CHECK
}
