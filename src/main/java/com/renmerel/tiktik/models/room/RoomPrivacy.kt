package com.renmerel.tiktik.models.room

/**
 * A room's privacy; the server takes and answers the ordinal (0 private, 1 public).
 */
enum class RoomPrivacy {
    pri,
    pub
}
