package com.renmerel.tiktik.page.detail

/**
 * Set while a download request of the download panels is being made, so that taps meanwhile
 * don't start a second one.
 */
object ClickGuard {
    private var blocked = false

    fun setBlocked(value: Boolean) {
        blocked = value
    }

    fun isBlocked() = blocked
}
