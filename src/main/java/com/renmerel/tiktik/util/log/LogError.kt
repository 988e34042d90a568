package com.renmerel.tiktik.util.log

/**
 * An error met while playing: where it came from and its message.
 */
data class LogError(val source: String, val message: String)
