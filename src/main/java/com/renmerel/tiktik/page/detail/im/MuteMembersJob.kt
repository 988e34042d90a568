/*
 * Mutes the listed room members for duration through the chat SDK, printing and swallowing any
 * HyphenateException, so callers see no failure.
 */
package com.renmerel.tiktik.page.detail.im

import com.hyphenate.chat.EMClient
import com.hyphenate.exceptions.HyphenateException

internal inline fun muteMembersJob(
    roomId: String,
    members: MutableList<String>,
    duration: Long,
) {
    try {
        EMClient.getInstance().chatroomManager().muteChatRoomMembers(roomId, members, duration)
    } catch (e: HyphenateException) {
        e.printStackTrace()
    }
}
