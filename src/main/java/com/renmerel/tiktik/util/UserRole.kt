package com.renmerel.tiktik.util

/**
 * The current user's place in the room's voice channel: not in it, listening, or speaking.
 */
enum class UserRole {
    OFFLINE,
    AUDIENCE,
    BROADCASTER
}
