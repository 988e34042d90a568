/*
 * Binds a received picture message row. convert sizes and loads the picture, loads the avatar,
 * fills in the nickname and time, hides the error and loading layouts and attaches the three
 * caller-supplied listeners. loadPicture reads the image's dimensions and scales them so the
 * longer side is 132 dp. It writes that size into the picture view's layout params and loads the
 * image at that pixel size.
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
import com.renmerel.tiktik.util.Logger
import com.renmerel.tiktik.util.StorageUtils
import com.renmerel.tiktik.util.ViewUtils
import com.isicristob.mirror.R

class PictureItemProvider(
    private val listenerContent: View.OnClickListener,
    private val listenerHead: View.OnClickListener,
    private val outClickListener: View.OnClickListener) : BaseItemProvider<ChatMessage>() {

    private val itemType = ImViewTypeConfig.ItemViewTypes.getReceivePictureType()

    override val itemViewType: Int
        get() = itemType

    override val layoutId: Int
        get() = R.layout.view_im_user_recieve_picture_msg_layout

    override fun convert(helper: BaseViewHolder, item: ChatMessage) {
        val view =  helper.getView<ImageView>(R.id.iv_picture)
        loadPicture(item.content, helper , view)

        ImageLoader.loadAvatar(helper.getView<ImageView>(R.id.iv_head), item.avatar)
        helper.getView<TextView>(R.id.tv_nick).text = item.nickName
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
        // The error and loading layouts are hidden on every bind, so a reused row does not keep
        // showing them.
        helper.getView<LinearLayout>(R.id.ll_error).setVisibility(View.GONE)
        helper.getView<LinearLayout>(R.id.ll_loading).setVisibility(View.GONE)

        helper.getView<ImageView>(R.id.iv_head).tag = item
        helper.getView<ImageView>(R.id.iv_head)
            .setOnClickListener(listenerHead)
        // The picture and head views carry the message as their tag for the shared listeners; taps
        // elsewhere on the row container go to outClickListener.
        helper.getView<ImageView>(R.id.iv_picture).tag = item
        helper.getView<ImageView>(R.id.iv_picture)
            .setOnClickListener(listenerContent)
        helper.getView<LinearLayout>(R.id.ll_receive_picture)
            .setOnClickListener(outClickListener)
    }

    private fun loadPicture(url: String?, holder: BaseViewHolder, view: ImageView) {
        // A null or empty URL returns before the view's size or image is touched.
        if (url.isNullOrEmpty()) return
        try {
            var width = 132
            var height = 132

            // Dimensions come from getImageOptions; when it returns null, both sides fall back to
            // 132, which gives a 132 by 132 box.
            ImageLoader.getImageOptions(url).let { option ->

                // 以较长边为准，按 132 缩放显示尺寸
                val h = option?.outHeight ?: 132
                val w = option?.outWidth ?: 132
                // Example: 264x132 and 66x33 give 132x66, 132x264 gives 66x132; a tie such as
                // 200x200 takes the height branch and gives 132x132.
                if (w > h) {
                    if (w > 132) {
                        width = (w / (w / 132f)).toInt()
                        height = (h / (w / 132f)).toInt()
                    } else {
                        width = (w / (w / 132f)).toInt()
                        height = (h / (w / 132f)).toInt()
                    }
                } else {
                    if (h > 132) {
                        height = (h / (h / 132f)).toInt()
                        width = (w / (h / 132f)).toInt()
                    } else {
                        height = (h / (h / 132f)).toInt()
                        width = (w / (h / 132f)).toInt()
                    }
                }

                // The sizes worked out in dp are turned into pixels here, and the same pixel
                // values are passed to loadSizedImage so the loaded image matches the view.
                view.layoutParams.run {
                    this.width = ViewUtils.dpToPx(width.toFloat()).toInt()
                    this.height = ViewUtils.dpToPx(height.toFloat()).toInt()
                }
                Logger.debug("加载图片", "$url")
                ImageLoader.loadSizedImage(view, url, view.layoutParams.width, view.layoutParams.height)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
