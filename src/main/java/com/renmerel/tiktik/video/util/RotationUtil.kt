package com.renmerel.tiktik.video.util

/**
 * Rotation of the player between portrait and landscape (full screen).
 */
object RotationUtil {
    fun interface OnRotationListener {
        fun onRotate(landscape: Boolean)
    }
}
