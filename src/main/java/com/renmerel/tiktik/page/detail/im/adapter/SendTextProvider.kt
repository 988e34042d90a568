/*
 * Binds a sent text message row and attaches a copy popup to the message text. Besides setting the
 * text, avatar, nickname and optional time, it tags the avatar with the message for the head
 * listener and gives the outer container the outer listener. A long press opens a CopyPopupWindow
 * with the content, centred above the text.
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
import com.renmerel.tiktik.page.detail.im.ui.CopyPopupWindow
import com.renmerel.tiktik.util.ImageLoader
import com.renmerel.tiktik.util.StorageUtils
import com.renmerel.tiktik.util.ViewUtils
import com.isicristob.mirror.R

/**
 * @description 发送文字
 */
class SendTextProvider(
    private val listenerHead: View.OnClickListener,
    private val outClickListener: View.OnClickListener
) : BaseItemProvider<ChatMessage>() {
    override val itemViewType = ImViewTypeConfig.ItemViewTypes.sendTextMsgType()
    override val layoutId = R.layout.view_im_user_send_text_msg_layout

    override fun convert(helper: BaseViewHolder, item: ChatMessage) {
        val msgView=helper.getView<TextView>(R.id.tv_msg)
        msgView.text = item.content
        ImageLoader.loadAvatar(helper.getView(R.id.iv_head), item.avatar)
        helper.getView<TextView>(R.id.tv_nick).text = item.nickName
        if (item.isShowTime) {
            helper.getView<TextView>(R.id.tv_time).visibility=View.VISIBLE
            helper.getView<TextView>(R.id.tv_time).text = StorageUtils.formatTime(item.time ?: 0)
        } else {
            helper.getView<TextView>(R.id.tv_time).visibility = View.GONE
        }
        helper.getView<ImageView>(R.id.iv_head).tag = item
        helper.getView<ImageView>(R.id.iv_head).setOnClickListener(listenerHead)
        helper.getView<RelativeLayout>(R.id.rl_send_text).setOnClickListener(outClickListener)

        // These are pixel values, each the sum of a dp2px and an sp2px result; popupWidth centres
        // the popup and bottomHeight raises it.
        val bottomHeight = ViewUtils.dp2px(32f).toInt() + ViewUtils.sp2px(34f).toInt()
        val popupWidth = ViewUtils.dp2px(36f).toInt() + ViewUtils.sp2px(24f).toInt()
        // The x offset is half the view width minus half the popup width, so a 40px view with a
        // 100px popup gives -30 and a 200px view gives 50. The y offset -(height + bottomHeight)
        // moves the popup from below the text to above it. A null content is copied as an empty
        // string, and returning true consumes the press.
        msgView.setOnLongClickListener {
            if (msgView.width<popupWidth){
                CopyPopupWindow(
                    helper.itemView.context, item.content ?: ""
                ).showAsDropDown(
                    msgView, -(popupWidth/2-msgView.width / 2),
                    -(msgView.height + bottomHeight)
                )
            }else{
                CopyPopupWindow(
                    helper.itemView.context, item.content ?: ""
                ).showAsDropDown(
                    msgView, msgView.width / 2 - popupWidth/2,
                    -(msgView.height + bottomHeight)
                )
            }

            true
        }
    }
}
