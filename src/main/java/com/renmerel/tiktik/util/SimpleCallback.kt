package com.renmerel.tiktik.util

/**
 * A callback without arguments (the voice panel hears through it that joining as speaker finished).
 */
interface SimpleCallback {
    fun onCallback()
}
