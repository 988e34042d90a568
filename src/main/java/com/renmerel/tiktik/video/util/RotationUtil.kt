package com.renmerel.tiktik.video.util

/**
 * Screen rotation of the player.
 */
object RotationUtil {
    interface OnRotationListener {
        /** The player turned to landscape ([landscape] true) or back to portrait. */
        fun onRotate(landscape: Boolean)
    }
}
