/*
 * Binds a received gift message row as one styled line of text: sender, the localized gift-to
 * word, receiver, a gift image, gift name, count and hit count. convert builds the text with a
 * seven-character placeholder where the image goes and works out each part's start and end from
 * the string lengths. It then applies size, color and gradient spans and puts a local placeholder
 * ImageSpan over the placeholder. Glide loads the gift picture, and GiftImageTarget swaps that
 * span for one that shows the loaded drawable.
 */
package com.renmerel.tiktik.page.detail.im.adapter

import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renmerel.tiktik.page.detail.im.ImViewTypeConfig
import com.renmerel.tiktik.page.detail.im.bean.ChatMessage
import com.renmerel.tiktik.page.detail.im.ui.gift.GradientTextStyle
import com.renmerel.tiktik.util.ViewUtils
import com.isicristob.mirror.R

class GiftItemProvider(private val clickListener: View.OnClickListener) :
    BaseItemProvider<ChatMessage>() {

    private val itemType = ImViewTypeConfig.ItemViewTypes.getReceiveGiftType()

    override val itemViewType: Int
        get() = itemType

    override val layoutId: Int
        get() = R.layout.view_im_user_recieve_gift_msg_layout

    override fun convert(helper: BaseViewHolder, item: ChatMessage) {
        helper.getView<LinearLayout>(R.id.ll_receive_txt)
            .setOnClickListener(clickListener)

        // Each length includes the space that follows it, matching the text built below; a null
        // name counts as zero, so the offsets still line up with the empty string used there.
        val sp = (item.senderName?.length ?: 0) + 1  // 送礼人
        val cl = helper.itemView.context.resources.getString(R.string.gift_to).length + 1  // 被送礼
        val size = (item.receiverName?.length ?: 0) + 1  // 被送礼人
        val hit = "x" + item.giftCount + " " + item.hitCount + "HIT"  // 连击
        val has = (item.giftName?.length ?: 0) + 1  // 礼物名

        val string =
            "${item.senderName ?: ""} ${helper.itemView.context.resources.getString(R.string.gift_to)} ${item.receiverName ?: ""} <image> ${item.giftName ?: ""} x${item.giftCount} ${item.hitCount}HIT "

        val ss = SpannableString(string)

        val sizeSpan = AbsoluteSizeSpan(ViewUtils.spToPx(10f).toInt())
        val dividerSpan = ForegroundColorSpan(
            helper.itemView.context.resources.getColor(
                R.color.divider_color
            )
        )
        // Example: sender "Ann", a two-character gift-to word, receiver "Bo", gift "Rose", count 1
        // and hit 3 give receiverIndex 7, imgIndex 10, imgEnd 17, nameEnd 22 (the space after the
        // name) and hitEnd 30, which ends after "HIT" and leaves the trailing space unstyled.
        val receiverIndex = sp + cl
        val imgIndex = receiverIndex + size
        // 7 为占位符 "<image>" 的长度
        val imgEnd = imgIndex + 7
        val nameEnd = imgEnd + has
        val hitEnd = hit.length + nameEnd + 1

        ss.setSpan(
            sizeSpan,
            0, hitEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The sender and receiver get divider_color and the gift-to word gets long_text_color; the
        // gift name carries only the size span.
        ss.setSpan(
            dividerSpan,
            0, sp,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ss.setSpan(
            ForegroundColorSpan(
                helper.itemView.context.resources.getColor(
                    R.color.long_text_color
                )
            ),
            sp, receiverIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ss.setSpan(
            ForegroundColorSpan(
                helper.itemView.context.resources.getColor(
                    R.color.divider_color
                )
            ),
            receiverIndex, imgIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val imageSpan = ImageSpan(
            context,
            R.drawable.view_im_gift_zw,
            ImageSpan.ALIGN_BASELINE
        )
        ss.setSpan(
            imageSpan,
            imgIndex, imgEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The gradient starts at nameEnd + 1, the "x" of the count, and runs through the hit text.
        ss.setSpan(
            GradientTextStyle(),
            nameEnd + 1, hitEnd,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        helper.getView<TextView>(R.id.tv_send_nick).setText(ss, TextView.BufferType.SPANNABLE)

        // The target gets the text read back from the TextView rather than ss, and loading is
        // skipped if that text is not Spannable.
        val spannable = helper.getView<TextView>(R.id.tv_send_nick).text as? android.text.Spannable ?: return

        Glide.with(helper.getView<TextView>(R.id.tv_send_nick)).load(item.giftUrl)
            .into(GiftImageTarget(spannable, imageSpan))

    }

    /**
     * Glide target that replaces the placeholder ImageSpan with the loaded gift drawable over the
     * same range.
     */
    class GiftImageTarget(
        private val spannable: android.text.Spannable,
        private val imageSpan: ImageSpan
    ) : CustomTarget<Drawable>() {

        override fun onLoadCleared(drawable: Drawable?) {
        }

        override fun onResourceReady(
            resource: Drawable,
            transition: Transition<in Drawable>?
        ) {
            val start = spannable.getSpanStart(imageSpan)
            val end = spannable.getSpanEnd(imageSpan)

            // A start or end of -1 means the placeholder span is no longer in this text, so the
            // loaded drawable is not used.
            if (start != -1 && end != -1) {
                // 调整图片尺寸
                resource.setBounds(0, 0, ViewUtils.dpToPx(24f).toInt(),
                    ViewUtils.dpToPx(24f).toInt())

                // 移除旧的ImageSpan并设置新的
                spannable.removeSpan(imageSpan)
                val newSpan = ImageSpan(resource)
                spannable.setSpan(newSpan, start, end, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }
}
