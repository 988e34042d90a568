/*
 * Binds a received text message row and handles its translate, collapse and copy actions. convert
 * reads translateStatus: 2 shows the original text with an in-progress label, 1 with a non-empty
 * translation shows original and translation in boxes of equal width, and any other case shows the
 * original text with the translate button. The translate tap goes to the listener passed in, which
 * finds the message through the view tag. Tapping the put-away label sets the status to 0 and
 * rebinds the untranslated layout at once. Long presses open a CopyPopupWindow centred above the
 * pressed text.
 */
package com.renmerel.tiktik.page.detail.im.adapter

import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renmerel.tiktik.page.detail.im.ImCallback
import com.renmerel.tiktik.page.detail.im.ImViewTypeConfig
import com.renmerel.tiktik.page.detail.im.bean.ChatMessage
import com.renmerel.tiktik.page.detail.im.config.ImConfig
import com.renmerel.tiktik.page.detail.im.ui.CopyPopupWindow
import com.renmerel.tiktik.util.ImageLoader
import com.renmerel.tiktik.util.StorageUtils
import com.renmerel.tiktik.util.ViewUtils
import com.isicristob.mirror.R

/**
 * @description 用户接受信息
 */
class ReceiveTextMsgProvider(
    private val listenerHead: View.OnClickListener,
    private val outClickListener: View.OnClickListener,
    private val translationClickListener: View.OnClickListener,
    private val recycleViewScrollListener: ImCallback
) : BaseItemProvider<ChatMessage>() {
    override val itemViewType = ImViewTypeConfig.ItemViewTypes.receiveTextMsgType()
    override val layoutId = R.layout.view_im_user_recieve_text_msg_layout
    /**
     * Assigned in onCreateViewHolder, which runs before any bind of that holder; reading it before
     * then throws.
     */
    private lateinit var clipboardManager:ClipboardManager

    override fun convert(helper: BaseViewHolder, item: ChatMessage) {
        ImageLoader.loadAvatar(helper.getView(R.id.iv_head),item.avatar)
        val tvMsg=helper.getView<TextView>(R.id.tv_msg)
        val tvPutAway=helper.getView<TextView>(R.id.tv_put_away)
        val llTranslation=helper.getView<LinearLayout>(R.id.ll_translation)
        val tvTranslationMsg=helper.getView<TextView>(R.id.tv_translation_msg)
        val tvTranslationFinishMsg=helper.getView<TextView>(R.id.tv_translation_finish_msg)
        helper.getView<TextView>(R.id.tv_nick).text=item.nickName
        if (item.isShowTime){
            helper.getView<TextView>(R.id.tv_time).visibility= View.VISIBLE
            helper.getView<TextView>(R.id.tv_time).text=StorageUtils.formatTime(item.time?:0)
        }else{
            helper.getView<TextView>(R.id.tv_time).visibility= View.GONE
        }

        // bindUntranslatedMsg runs first and resets the button, then the next two lines override
        // its label and background, so this order must stay.
        if (item.translateStatus==2) {
            bindUntranslatedMsg(helper, item)
            helper.getView<TextView>(R.id.tv_translation).text=ViewUtils.getString(R.string.im_recive_translationing)
            helper.getView<TextView>(R.id.tv_translation).background=helper.itemView.context.getDrawable(R.drawable.view_im_translationing_button_bg)
        }else if (!TextUtils.isEmpty(item.translation)
            &&item.translateStatus==1//判断翻译完成，翻译成功后则绑定翻译后的消息
        ){
            bindTranslatedMsg(helper, item)

        } else {//未翻译
            bindUntranslatedMsg(helper, item)
            helper.getView<TextView>(R.id.tv_translation).text=ViewUtils.getString(R.string.im_recive_translation)
            helper.getView<TextView>(R.id.tv_translation).background=helper.itemView.context.getDrawable(R.drawable.view_im_translation_button_bg)
        }
        // The listener is replaced on each bind, so it always closes over the current helper and
        // item. It changes only the message object and this row's views; the adapter is not
        // notified.
        tvPutAway.setOnClickListener {
            item.translateStatus = 0
            bindUntranslatedMsg(helper,item)
        }

        // The tag lets the shared translation listener know which message to act on.
        helper.getView<TextView>(R.id.tv_translation).tag = item
        helper.getView<TextView>(R.id.tv_translation).setOnClickListener(translationClickListener)
        helper.getView<ImageView>(R.id.iv_head).tag = item
        helper.getView<ImageView>(R.id.iv_head).setOnClickListener(listenerHead)
        helper.getView<LinearLayout>(R.id.ll_receive_txt).setOnClickListener(outClickListener)

        // Both values are pixels, each the sum of a dp2px and an sp2px result. popupWidth centres
        // the popup horizontally, and bottomHeight lifts it above the text.
        val bottomHeight = ViewUtils.dp2px(32f).toInt() + ViewUtils.sp2px(34f).toInt()
        val popupWidth = ViewUtils.dp2px(36f).toInt() + ViewUtils.sp2px(24f).toInt()
        // The x offset puts the popup's centre over the view's centre. For a 40px view and a 100px
        // popup it is -(50 - 20) = -30, and for a 200px view it is 100 - 50 = 50. The y offset
        // -(height + bottomHeight) moves the popup from below the view to above it. Returning true
        // consumes the long press.
        tvMsg.setOnLongClickListener {
            if (tvMsg.width<popupWidth){
                CopyPopupWindow(
                    helper.itemView.context, item.content ?: ""
                ).showAsDropDown(
                    tvMsg, -(popupWidth/2-tvMsg.width / 2),
                    -(tvMsg.height + bottomHeight)
                )
            }else{
                CopyPopupWindow(
                    helper.itemView.context, item.content ?: ""
                ).showAsDropDown(
                    tvMsg, tvMsg.width / 2 - popupWidth/2,
                    -(tvMsg.height + bottomHeight)
                )
            }

            true
        }
        // A long press on the original text inside the translated block copies content, not the
        // translation.
        tvTranslationMsg.setOnLongClickListener {

            if (tvTranslationMsg.width<popupWidth){
                CopyPopupWindow(
                    helper.itemView.context, item.content ?: ""
                ).showAsDropDown(
                    tvTranslationMsg, -(popupWidth/2-tvTranslationMsg.width / 2),
                    -(tvTranslationMsg.height + bottomHeight)
                )
            }else{
                CopyPopupWindow(
                    helper.itemView.context, item.content ?: ""
                ).showAsDropDown(
                    tvTranslationMsg, tvTranslationMsg.width / 2 - popupWidth/2,
                    -(tvTranslationMsg.height + bottomHeight)
                )
            }
            true
        }
        // This view shows the translation, so its popup copies translation; null is copied as an
        // empty string.
        tvTranslationFinishMsg.setOnLongClickListener {

            if (tvTranslationFinishMsg.width<popupWidth){
                CopyPopupWindow(
                    helper.itemView.context, item.translation ?: ""
                ).showAsDropDown(
                    tvTranslationFinishMsg, -(popupWidth/2-tvTranslationFinishMsg.width / 2),
                    -(tvTranslationFinishMsg.height + bottomHeight)
                )
            }else{
                CopyPopupWindow(
                    helper.itemView.context, item.translation ?: ""
                ).showAsDropDown(
                    tvTranslationFinishMsg, tvTranslationFinishMsg.width / 2 - popupWidth/2,
                    -(tvTranslationFinishMsg.height + bottomHeight)
                )
            }
            true
        }
    }

    /**
     * Puts the row into the untranslated state. The original text is visible, the translated block
     * and the put-away label are hidden, and the translate button is enabled with its normal label
     * and background.
     */
    private fun bindUntranslatedMsg(helper: BaseViewHolder, item: ChatMessage) {
        helper.getView<LinearLayout>(R.id.ll_translation).visibility = View.GONE
        helper.getView<TextView>(R.id.tv_msg).visibility = View.VISIBLE
        helper.getView<TextView>(R.id.tv_translation).visibility = View.VISIBLE
        helper.getView<TextView>(R.id.tv_put_away).visibility = View.GONE
        helper.getView<TextView>(R.id.tv_msg).text = item.content
        helper.getView<TextView>(R.id.tv_translation).text =
            ViewUtils.getString(R.string.im_recive_translation)
        // Posted so the width is read after the view is laid out with the new text; read directly,
        // it could still hold the width from an earlier bind.
        helper.getView<TextView>(R.id.tv_msg).post {
            recordMsgWidth(item,helper)
        }
        helper.getView<TextView>(R.id.tv_translation).background =helper.itemView.context.getDrawable(R.drawable.view_im_translation_button_bg)
        helper.getView<TextView>(R.id.tv_translation).isEnabled=true
    }

    /**
     * 信息基本长度，用于翻译展开宽度计算
     * @param item ChatMessage
     * @param helper BaseViewHolder
     */
    private fun recordMsgWidth(item: ChatMessage, helper: BaseViewHolder){
        // Stored on the message itself, so the value outlives recycling of this holder.
        item.msgWidth = helper.getView<TextView>(R.id.tv_msg).width
    }

    /**
     * Sizes the original and the translated text boxes to one shared width and switches the row to
     * the translated state.
     */
    private fun bindTranslatedMsg(helper: BaseViewHolder, item: ChatMessage) {
        try {
            val finishLayoutParam=helper.getView<TextView>(R.id.tv_translation_finish_msg).layoutParams as LinearLayout.LayoutParams
            val msgLayoutParam=helper.getView<TextView>(R.id.tv_translation_msg).layoutParams as LinearLayout.LayoutParams
            // Estimated width of each text at 12sp, plus dp2px(16) and dp2px(8).
            val msgWidth= (ViewUtils.getTextWidth(item.content?:"",(ViewUtils.sp2px(12f)),false)+ ViewUtils.dp2px(16f)+ ViewUtils.dp2px(8f)).toInt()
            val finishMsgWidth= (ViewUtils.getTextWidth(item.translation?:"",(ViewUtils.sp2px(12f)),false)+ ViewUtils.dp2px(16f)+ ViewUtils.dp2px(8f)).toInt()
            // With ImConfig enabled the cap is dp2px(185); otherwise it is the screen width less
            // dp2px(110).
            val maxWidth=(if(ImConfig.INSTANCE.isEnabled()){
                ViewUtils.dp2px(175f+10f)
            }else{
                ViewUtils.getScreenWidth(helper.itemView.context)-ViewUtils.dp2px(110f)
            }).toInt()
            // Both boxes get the wider of the two estimates, capped at maxWidth. For example,
            // estimates of 300 and 200 with a cap of 500 give 300 to both, and an estimate of 600
            // gives 500 to both. Equal estimates take the else branch, with the same result.
            if (msgWidth>finishMsgWidth){
                if (msgWidth>maxWidth){
                    finishLayoutParam.width=maxWidth
                    msgLayoutParam.width=maxWidth
                }else{
                    finishLayoutParam.width=msgWidth
                    msgLayoutParam.width=msgWidth
                }

            }else{
                if (finishMsgWidth>maxWidth){
                    msgLayoutParam.width=maxWidth
                    finishLayoutParam.width=maxWidth
                }else{
                    msgLayoutParam.width=finishMsgWidth
                    finishLayoutParam.width=finishMsgWidth
                }

            }
            helper.getView<TextView>(R.id.tv_translation_msg).text = item.content
            helper.getView<TextView>(R.id.tv_translation_finish_msg).text = item.translation
            helper.getView<LinearLayout>(R.id.ll_translation).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.tv_put_away).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.tv_translation).visibility = View.GONE
            helper.getView<TextView>(R.id.tv_msg).visibility = View.GONE
        }catch (e:Exception){
            // A failed cast or lookup skips the visibility switch, but the put-away label below is
            // still set.
            e.printStackTrace()
        }
        // This is set outside the try, and tv_translation is hidden whenever the try completes.
        helper.getView<TextView>(R.id.tv_translation).text =
            ViewUtils.getString(R.string.im_recive_put_awway)
    }

    /**
     * Called once for each holder created, so clipboardManager is reassigned from the parent's
     * context each time.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // 获取系统剪贴板管理器
        clipboardManager = parent.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        return super.onCreateViewHolder(parent, viewType)
    }
}
