package com.renmerel.tiktik.api.request

/**
 * Asks to become the host of the room the user is in.
 */
data class RobRequest(
    val userId: String?,
    val source: String?
)
