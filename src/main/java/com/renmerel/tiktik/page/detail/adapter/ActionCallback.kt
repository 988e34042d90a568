package com.renmerel.tiktik.page.detail.adapter

/**
 * Watch-together actions of the detail page: the together icon, or a room of the together row.
 */
interface ActionCallback {
    fun onTogetherClick()

    fun onRoomSelected(roomId: String?)
}
