package com.renmerel.tiktik.util.log.context

/**
 * Why the voice role changed or the channel was left, written with each voice log line.
 */
enum class LogContext {
    DEFAULT,
    INVITE,
    CLOSE,
    KICK,
    FORBID,
    REMOVE,
    USER
}
