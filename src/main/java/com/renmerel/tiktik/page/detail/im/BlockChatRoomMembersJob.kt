package com.renmerel.tiktik.page.detail.im

import com.hyphenate.chat.EMClient

internal inline fun blockChatRoomMembersJob(
    roomId: String,
    members: MutableList<String>,
    chatSdk: IMChatSdk,
) {
    // Unlike the mute and unmute jobs, nothing is caught here, so an exception reaches the caller
    // and the cache stays unchanged.
    EMClient.getInstance().chatroomManager().blockChatroomMembers(roomId, members)
    // Every blocked member's cached info is removed. Listeners then receive the whole remaining
    // map.
    if (members.isNotEmpty()) {
        members.forEach { chatSdk.userInfos.remove(it) }
        getMemberListenersOf(chatSdk).forEach {
            it.onUserInfoLoaded(chatSdk.userInfos)
        }
    }
}
