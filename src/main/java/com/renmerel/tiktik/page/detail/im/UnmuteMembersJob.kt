package com.renmerel.tiktik.page.detail.im

import com.hyphenate.chat.EMClient
import com.hyphenate.exceptions.HyphenateException

internal inline fun unmuteMembersJob(
    members: MutableList<String>?,
    roomId: String,
    chatSdk: IMChatSdk,
) {
    // A null list skips the local update, but null is still passed to the server call below.
    members?.apply {
        // Find the muted user among the given members and drop it locally
        var userId = ""
        // If several members are muted, only the last match is removed locally and reported to
        // listeners.
        this.forEach { member ->
            chatSdk.mutedUsers.forEach {
                if (member == it) {
                    userId = it
                }
            }
        }
        chatSdk.mutedUsers.remove(userId)
        getMemberListenersOf(chatSdk).forEach { listener ->
            listener.onUserStateUpdated(userId, false)
        }
    }

    try {
        EMClient.getInstance().chatroomManager().unMuteChatRoomMembers(roomId, members)
    } catch (e: HyphenateException) {
        e.printStackTrace()
    }
}
