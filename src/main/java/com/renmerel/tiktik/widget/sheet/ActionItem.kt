/*
 * Immutable row data for the action sheets: an icon glyph string, a label, and an optional user id
 * and invite flag that both default to null.
 */
package com.renmerel.tiktik.widget.sheet

data class ActionItem(
    val icon: String?,
    val text: String?,
    val userId: String ?= null,
    val invite: Boolean ?=  null
) {
    override fun toString(): String =
        "AudioChatRoomSeatData(icon=$icon, text=$text, userId=$userId, invite=$invite)"
}
