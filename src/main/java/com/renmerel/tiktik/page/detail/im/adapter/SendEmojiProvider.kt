/*
 * Binds a sent emoji message row. The content goes to ImageLoader.loadEmoji, and the avatar,
 * nickname and optional time are set. The avatar is tagged with the message so the head listener
 * can identify it, and the outer container gets the outer click listener.
 */
package com.renmerel.tiktik.page.detail.im.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renmerel.tiktik.page.detail.im.ImViewTypeConfig
import com.renmerel.tiktik.page.detail.im.bean.ChatMessage
import com.renmerel.tiktik.util.ImageLoader
import com.renmerel.tiktik.util.StorageUtils
import com.isicristob.mirror.R

/**
 * @description 发送表情
 */
class SendEmojiProvider(
    private val listenerHead: View.OnClickListener,
    private val outClickListener: View.OnClickListener
) : BaseItemProvider<ChatMessage>() {
    /**
     * The adapter matches this value to route sent emoji items to this provider.
     */
    override val itemViewType = ImViewTypeConfig.ItemViewTypes.sendEmojiMsgType()
    override val layoutId = R.layout.view_im_user_send_emoji_msg_layout

    override fun convert(helper: BaseViewHolder, item: ChatMessage) {
        ImageLoader.loadEmoji(helper.getView(R.id.iv_emoji), item.content)
        ImageLoader.loadAvatar(helper.getView(R.id.iv_head), item.avatar)
        helper.getView<TextView>(R.id.tv_nick).text = item.nickName
        // Visibility is set in both branches because recycled rows keep their previous state; a
        // null time is formatted as 0.
        if (item.isShowTime) {
            helper.getView<TextView>(R.id.tv_time).visibility=View.VISIBLE
            helper.getView<TextView>(R.id.tv_time).text = StorageUtils.formatTime(item.time ?: 0)
        } else {
            helper.getView<TextView>(R.id.tv_time).visibility = View.GONE
        }
        helper.getView<ImageView>(R.id.iv_head).tag = item
        helper.getView<ImageView>(R.id.iv_head).setOnClickListener(listenerHead)
        helper.getView<RelativeLayout>(R.id.rl_send_emoji).setOnClickListener(outClickListener)
    }
}
