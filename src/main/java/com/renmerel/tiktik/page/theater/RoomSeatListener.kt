package com.renmerel.tiktik.page.theater

/**
 * The voice panel's host hears whether the panel joins the user to a seat by itself.
 */
interface RoomSeatListener {
    fun setAutoJoin(autoJoin: Boolean)
}
