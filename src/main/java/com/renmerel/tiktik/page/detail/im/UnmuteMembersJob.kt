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
        // Find the muted users among the given members and drop each locally
        var userId = ""
        // Each muted member is removed locally and reported to listeners; members not muted are
        // neither.
        this.forEach { member ->
            chatSdk.mutedUsers.forEach {
                if (member == it) {
                    userId = it
                    chatSdk.mutedUsers.remove(userId)
                    getMemberListenersOf(chatSdk).forEach { listener ->
                        listener.onUserStateUpdated(userId, false)
                    }
                }
            }
        }
    }

    try {
        EMClient.getInstance().chatroomManager().unMuteChatRoomMembers(roomId, members)
    } catch (e: HyphenateException) {
        e.printStackTrace()
    }
}
