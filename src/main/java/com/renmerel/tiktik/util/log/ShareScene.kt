package com.renmerel.tiktik.util.log

/**
 * Where a logged share was made.
 */
enum class ShareScene {
    room
}
