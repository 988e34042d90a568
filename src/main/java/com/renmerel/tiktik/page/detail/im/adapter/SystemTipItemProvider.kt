/*
 * Binds a system tip row in the chat list: convert shows the message content as text and forwards
 * taps on the row container to the listener given by the caller.
 */
package com.renmerel.tiktik.page.detail.im.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renmerel.tiktik.page.detail.im.ImViewTypeConfig
import com.renmerel.tiktik.page.detail.im.bean.ChatMessage
import com.isicristob.mirror.R

/**
 * 系统消息
 **/

class SystemTipItemProvider(private val outClickListener: View.OnClickListener) :
    BaseItemProvider<ChatMessage>() {

    private val itemType = ImViewTypeConfig.ItemViewTypes.getSystemTipType()

    override val itemViewType: Int
        get() = itemType

    override val layoutId: Int
        get() = R.layout.view_im_system_tip_message_layout

    /**
     * Only the content is read from the message; no avatar, name or time is shown for this row
     * type.
     */
    override fun convert(helper: BaseViewHolder, item: ChatMessage) {
        helper.getView<LinearLayout>(R.id.ll_system)
            .setOnClickListener(outClickListener)
        helper.getView<TextView>(R.id.tv_msg).text = item.content
    }
}
