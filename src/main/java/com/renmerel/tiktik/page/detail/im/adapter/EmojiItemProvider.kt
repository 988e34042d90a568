/*
 * Binds a received emoji message row in a multi-type chat list. convert loads the message content
 * as an image into the emoji view and the sender's avatar into the head view, then fills in the
 * nickname and time. It also attaches the two click listeners given by the caller, which every row
 * bound by this provider shares.
 */
package com.renmerel.tiktik.page.detail.im.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renmerel.tiktik.page.detail.im.ImViewTypeConfig
import com.renmerel.tiktik.page.detail.im.bean.ChatMessage
import com.renmerel.tiktik.util.ImageLoader
import com.renmerel.tiktik.util.StorageUtils
import com.isicristob.mirror.R

class EmojiItemProvider(private val listenerHead: View.OnClickListener, private val outClickListener: View.OnClickListener)
    : BaseItemProvider<ChatMessage>() {

    private val itemType = ImViewTypeConfig.ItemViewTypes.getReceiveEmojiType()

    override val itemViewType: Int
        get() = itemType

    override val layoutId: Int
        get() = R.layout.view_im_user_recieve_emoji_msg_layout

    override fun convert(helper: BaseViewHolder, item: ChatMessage) {
        ImageLoader.loadImage(helper.getView(R.id.iv_emoji), item.content)
        ImageLoader.loadAvatar(helper.getView<ImageView>(R.id.iv_head), item.avatar)
        helper.getView<TextView>(R.id.tv_nick).text = item.nickName
        // Both branches set visibility because row views are reused, so a row that once showed a
        // time must hide it again.
        if (item.isShowTime) {
            helper.getView<TextView>(R.id.tv_time).run {
                visibility = View.VISIBLE
            }
            helper.getView<TextView>(R.id.tv_time).text = StorageUtils.formatTime(item.time ?: 0)
        } else {
            helper.getView<TextView>(R.id.tv_time).run {
                visibility = View.GONE
            }
        }

        // The item is stored as the tag so the shared head listener can tell which message was
        // tapped.
        helper.getView<ImageView>(R.id.iv_head).tag = item
        helper.getView<ImageView>(R.id.iv_head)
            .setOnClickListener(listenerHead)
        helper.getView<LinearLayout>(R.id.ll_receive_emoji)
            .setOnClickListener(outClickListener)
    }
}
