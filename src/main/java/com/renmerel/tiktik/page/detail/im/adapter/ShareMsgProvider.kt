/*
 * Renders a share prompt row with the content text, a fixed share label, an optional timestamp and
 * a bottom_view spacer. Three steps decide the spacer in order: shareFlag sets its visibility,
 * isAutoJoin sets its height, and ImConfig can hide it regardless. The share label carries the
 * ChatMessage in its tag for the content listener, and the outer ll_share goes to the outside
 * listener.
 */
package com.renmerel.tiktik.page.detail.im.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renmerel.tiktik.page.detail.im.ImViewTypeConfig
import com.renmerel.tiktik.page.detail.im.IMChatSdk
import com.renmerel.tiktik.page.detail.im.bean.ChatMessage
import com.renmerel.tiktik.page.detail.im.config.ImConfig
import com.renmerel.tiktik.util.StorageUtils
import com.renmerel.tiktik.util.ViewUtils
import com.isicristob.mirror.R

class ShareMsgProvider(
    private val outClickListener: View.OnClickListener,
    private val contentClickListener: View.OnClickListener
) : BaseItemProvider<ChatMessage>() {
    override val itemViewType: Int = ImViewTypeConfig.ItemViewTypes.shareMsg

    override val layoutId: Int = R.layout.view_im_share_message_layout

    override fun convert(helper: BaseViewHolder, item: ChatMessage) {
        val bottomView = helper.getView<View>(R.id.bottom_view)
        helper.getView<TextView>(R.id.tv_msg).text = item.content
        // The label comes from a string resource on every bind and does not depend on the message.
        helper.getView<TextView>(R.id.tv_share).text = context.getString(R.string.im_msg_share_tip)
        if (item.isShowTime) {
            helper.getView<TextView>(R.id.tv_time).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.tv_time).text =
                StorageUtils.formatTime(item.time ?: 0)
        } else {
            helper.getView<TextView>(R.id.tv_time).visibility = View.GONE
        }

        // The tag lets the shared content listener find the message from the tapped view.
        helper.getView<TextView>(R.id.tv_share).tag = item
        helper.getView<TextView>(R.id.tv_share).setOnClickListener(contentClickListener)
        helper.getView<LinearLayout>(R.id.ll_share).setOnClickListener(outClickListener)
        // shareFlag "1" hides bottom_view. Other values, including null, show it.
        if (item.shareFlag == "1") {
            bottomView.visibility = View.GONE
        } else {
            bottomView.visibility = View.VISIBLE
        }
        // The height changes only while the spacer is visible: 64dp when isAutoJoin is true and
        // 128dp when it is false.
        if (bottomView.visibility != View.GONE) {
            val layoutParams = bottomView.layoutParams
            if (IMChatSdk.getInstance().isAutoJoin) {
                layoutParams.height = ViewUtils.dpToPx(64f).toInt()
            } else {
                layoutParams.height = ViewUtils.dpToPx(128f).toInt()
            }
        }
        // This runs last so that ImConfig.INSTANCE.isEnabled hides bottom_view whatever shareFlag or the
        // height step decided.
        if (ImConfig.INSTANCE.isEnabled) {
            helper.getView<View>(R.id.bottom_view).visibility = View.GONE
        }
    }
}
