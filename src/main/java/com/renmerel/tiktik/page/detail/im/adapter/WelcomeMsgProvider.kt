/*
 * Renders a host welcome row with an optional timestamp, the nickname, the content and an avatar.
 * Taps on the avatar go to the head listener, and taps on the row body go to the outside listener.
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

class WelcomeMsgProvider(
    private val headClickListener: View.OnClickListener,
    private val outClickListener: View.OnClickListener
) : BaseItemProvider<ChatMessage>() {
    /**
     * This provider registers under hostWelcomeMsg, so the adapter sends rows whose type equals
     * that value here.
     */
    override val itemViewType: Int = ImViewTypeConfig.ItemViewTypes.hostWelcomeMsg

    override val layoutId: Int = R.layout.view_im_host_send_welcome_msg_layout

    override fun convert(helper: BaseViewHolder, item: ChatMessage) {
        // A null time is formatted as 0, and GONE removes the time's space when isShowTime is
        // false.
        if (item.isShowTime) {
            helper.getView<TextView>(R.id.tv_time).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.tv_time).text =
                StorageUtils.formatTime(item.time ?: 0)
        } else {
            helper.getView<TextView>(R.id.tv_time).visibility = View.GONE
        }
        // The tag is set before the listener and on every bind, so the head listener reads the
        // current message from the clicked avatar and never the one a recycled view showed before.
        helper.getView<ImageView>(R.id.iv_head).tag = item
        helper.getView<ImageView>(R.id.iv_head).setOnClickListener(headClickListener)
        helper.getView<RelativeLayout>(R.id.rl_send_text).setOnClickListener(outClickListener)

        helper.getView<TextView>(R.id.tv_nick).text = item.nickName
        helper.getView<TextView>(R.id.tv_msg).text = item.content
        ImageLoader.loadAvatar(
            helper.getView(R.id.iv_head),
            item.avatar
        )
    }
}
