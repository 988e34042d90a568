package com.renmerel.tiktik.api.request

/**
 * The owner's seat operations; the ordinal is what the server receives (0 lock … 3 remove and lock).
 */
enum class SeatOperationType {
    LOCK,
    UNLOCK,
    REMOVE,
    REMOVE_AND_LOCK
}
