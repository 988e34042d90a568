/*
 * Renders the chatRoomMsg row by copying the message content into tv_msg; it takes no listeners,
 * so no click handling is attached to this row type here.
 */
package com.renmerel.tiktik.page.detail.im.adapter

import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renmerel.tiktik.page.detail.im.ImViewTypeConfig
import com.renmerel.tiktik.page.detail.im.bean.ChatMessage
import com.isicristob.mirror.R

class ChatRoomMsgProvider : BaseItemProvider<ChatMessage>() {
    override val itemViewType: Int = ImViewTypeConfig.ItemViewTypes.chatRoomMsg

    override val layoutId: Int = R.layout.view_im_change_chat_room_msg_layout

    override fun convert(helper: BaseViewHolder, item: ChatMessage) {
        helper.getView<TextView>(R.id.tv_msg).text = item.content

    }
}
