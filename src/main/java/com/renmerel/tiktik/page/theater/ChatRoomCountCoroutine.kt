/*
 * Writes the chat room's member count into the header text view. A null or empty map leaves the
 * old text in place, so this code never shows zero.
 */
package com.renmerel.tiktik.page.theater

import com.hyphenate.chat.EMUserInfo
import com.isicristob.mirror.R

internal class ChatRoomCountCoroutine(
    private val members: MutableMap<String, EMUserInfo>?,
    private val activity: TheaterActivity,
) {
    fun run() {
        if (!members.isNullOrEmpty()) {
            // The count is the map's entry count: for example, three members put 3 into the
            // chat_room_count format.
            activity.binding.tvRoomCount.text =
                String.format(
                    activity.resources.getString(R.string.chat_room_count),
                    members.size,
                )
        }
    }
}
