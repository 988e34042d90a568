/*
 * Renders the row that offers a switch to the public room. It shows the content, an optional
 * timestamp and a tv_public_room link whose enabled state and color follow the message's
 * publicRoom flag. The link carries the ChatMessage in its tag and calls the content listener. The
 * surrounding ll_change_public calls the outside listener.
 */
package com.renmerel.tiktik.page.detail.im.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renmerel.tiktik.page.detail.im.ImViewTypeConfig
import com.renmerel.tiktik.page.detail.im.bean.ChatMessage
import com.renmerel.tiktik.util.StorageUtils
import com.isicristob.mirror.R

class PublicRoomMsgProvider(
    private val contentClickListener: View.OnClickListener,
    private val outClickListener: View.OnClickListener
) : BaseItemProvider<ChatMessage>() {
    override val itemViewType: Int = ImViewTypeConfig.ItemViewTypes.publicRoomMsg

    override val layoutId: Int = R.layout.view_im_change_public_room_msg_layout

    override fun convert(helper: BaseViewHolder, item: ChatMessage) {

        helper.getView<TextView>(R.id.tv_msg).text = item.content
        // isShowTime alone decides whether the time shows, and a null time is formatted as 0; GONE
        // removes the time's space instead of leaving a gap.
        if (item.isShowTime) {
            helper.getView<TextView>(R.id.tv_time).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.tv_time).text =
                StorageUtils.formatTime(item.time ?: 0)
        } else {
            helper.getView<TextView>(R.id.tv_time).visibility = View.GONE
        }
        // Only a true publicRoom disables the link and turns it white. A false value sets it
        // back as laid out: enabled, in the accent color.
        if (item.publicRoom) {
            helper.getView<TextView>(R.id.tv_public_room).setEnabled(false)
            helper.getView<TextView>(R.id.tv_public_room)
                .setTextColor(helper.itemView.resources.getColor(R.color.white))
        } else {
            helper.getView<TextView>(R.id.tv_public_room).setEnabled(true)
            helper.getView<TextView>(R.id.tv_public_room)
                .setTextColor(helper.itemView.resources.getColor(R.color.accent_color))
        }

        // The tag is reset on every bind, so the shared content listener can read from the tapped
        // view which message it belongs to, even after the view is recycled.
        helper.getView<TextView>(R.id.tv_public_room).tag = item
        helper.getView<TextView>(R.id.tv_public_room).setOnClickListener(contentClickListener)
        helper.getView<LinearLayout>(R.id.ll_change_public).setOnClickListener(outClickListener)
    }
}
