package com.renmerel.tiktik.models

/**
 * One row of the gift recipient lists: a room member (seated or recently joined) or, with
 * [tab] = title, a section header carrying only [name].
 */
data class GiftItem(
    val userId: String? = null,
    val name: String? = null,
    val avatar: String? = null,
    val tab: ChatPanelTab? = null,
    val seatNumber: Int? = null,
    var isSelected: Boolean? = null,
) {
    val avatarPath: String? get() = avatar
}
