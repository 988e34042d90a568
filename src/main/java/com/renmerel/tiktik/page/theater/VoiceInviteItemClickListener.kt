package com.renmerel.tiktik.page.theater

import com.renmerel.tiktik.page.detail.im.IMChatSdk
import com.renmerel.tiktik.page.detail.im.ImKeys
import com.renmerel.tiktik.page.theater.util.TheaterEventType
import com.renmerel.tiktik.store.user.UserStore
import com.renmerel.tiktik.widget.sheet.ActionItem
import com.renmerel.tiktik.widget.sheet.ItemSelectedListener

class VoiceInviteItemClickListener(
    private val items: ArrayList<ActionItem>,
    private val seatIndex: Int
) : ItemSelectedListener {
    override fun onItemSelected(position: Int) {
        val item = items[position]
        // Only items not yet invited are reported, meaning invite is null or false. seatIndex is
        // 0-based and sent 1-based, so index 2 is reported as "3". A missing id or name is sent as
        // "".
        if (item.invite != true) {
            IMChatSdk.getInstance().sendCustomMessage(TheaterEventType.VOICE_INVITE,
                mapOf(ImKeys.INSTANCE.seatNoKey to (seatIndex + 1).toString(),
                    ImKeys.INSTANCE.userIdKey to (item.userId ?: ""),
                    ImKeys.INSTANCE.userNameKey to (UserStore.getUserInfo()?.nickname ?: "")))
        }
    }
}
