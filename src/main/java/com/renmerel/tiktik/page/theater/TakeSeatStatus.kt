package com.renmerel.tiktik.page.theater

/**
 * The take-seat button: the user holds a seat (button leaves), holds none (button takes one), or
 * may not speak.
 */
enum class TakeSeatStatus {
    HOLD,
    EMPTY,
    FORBIDDEN
}
