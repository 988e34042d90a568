/*
 * Binds a sent picture row and sizes the picture view from the source image's own dimensions
 * before loading it. loadResizedPicture reads the image bounds through ImageLoader.getImageOptions
 * and scales them so the longer side is 132. It converts that box with dp2px and passes the pixel
 * size to ImageLoader.loadImage. The picture and avatar views are tagged with the message so the
 * content and head listeners passed in can tell which message was tapped.
 */
package com.renmerel.tiktik.page.detail.im.adapter

import android.text.TextUtils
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
import com.renmerel.tiktik.util.ViewUtils
import com.isicristob.mirror.R

/**
 * @description 发送图片
 */
class SendPictureProvider(
    private val listenerContent: View.OnClickListener,
    private val listenerHead: View.OnClickListener,
    private val outClickListener: View.OnClickListener
) : BaseItemProvider<ChatMessage>() {
    override val itemViewType = ImViewTypeConfig.ItemViewTypes.sendPictureMsgType()
    override val layoutId = R.layout.view_im_user_send_picture_msg_layout

    override fun convert(helper: BaseViewHolder, item: ChatMessage) {
        val imagePicture=helper.getView<ImageView>(R.id.iv_picture)
        // Runs before the other bindings; a failure inside it is caught there and does not stop
        // the rest of convert.
        loadResizedPicture(item.content,helper,imagePicture)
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
        // The tag carries the message to listenerContent, which receives only the view.
        helper.getView<ImageView>(R.id.iv_picture).tag = item
        helper.getView<ImageView>(R.id.iv_picture).setOnClickListener(listenerContent)
        helper.getView<RelativeLayout>(R.id.rl_send_picture).setOnClickListener(outClickListener)
    }

    /**
     * With a null or empty path the view is emptied and not resized, so it shows no picture of the
     * row bound before.
     */
    private fun loadResizedPicture(picturePath: String?,helper: BaseViewHolder,imagePicture: ImageView) {
        if (TextUtils.isEmpty(picturePath)) {
            ImageLoader.loadDrawable(imagePicture, null)
            return
        }
        try {
            val options = ImageLoader.getImageOptions(picturePath)
            // This is the default box used when options is null, so the view still gets a 132 by
            // 132 size.
            var imageWidth = 132
            var imageHeight = 132
            if (options!=null) {
                val widthOrigin = options.outWidth
                val heightOrigin = options.outHeight
                // A square image takes the portrait branch; only images strictly wider than tall
                // are treated as landscape.
                if (widthOrigin > heightOrigin) {
                    if (widthOrigin>imageWidth){
                        // Both sides are divided by the same factor, so the long side becomes
                        // 132. For example, 264×132 gives factor 2 and a 132×66 box, 66×33 gives
                        // factor 0.5 and the same box, and portrait 100×264 gives 50×132.
                        val heightDivide=widthOrigin/imageWidth.toFloat()
                        imageHeight=(heightOrigin/heightDivide).toInt()
                        imageWidth=(widthOrigin/heightDivide).toInt()
                    }else{
                        val widthDivide=widthOrigin/imageWidth.toFloat()
                        imageHeight=(heightOrigin/widthDivide).toInt()
                        imageWidth=(widthOrigin/widthDivide).toInt()
                    }
                    //横图
                    
                } else {
                    //竖图

                    if (heightOrigin>imageHeight){
                        // The same scaling keyed on height: the factor is height divided by 132,
                        // so the height becomes 132 and the width keeps the aspect ratio, up to
                        // truncation by toInt.
                        val widthDivide=heightOrigin/imageHeight.toFloat()
                        imageWidth=(widthOrigin/widthDivide).toInt()
                        imageHeight=(heightOrigin/widthDivide).toInt()
                    }else{
                        // Shorter portraits are scaled up the same way; for example, 50×66 gives
                        // factor 0.5 and a 100×132 box.
                        val widthDivide=heightOrigin/imageHeight.toFloat()
                        imageHeight=(heightOrigin/widthDivide).toInt()
                        imageWidth=(widthOrigin/widthDivide).toInt()
                    }
                }
            }
            // The box values are treated as dp and converted to pixels, and the same pixel size
            // goes to the loader as its target size.
            val layoutParam=imagePicture.layoutParams
            layoutParam.width=ViewUtils.dp2px(imageWidth.toFloat()).toInt()
            layoutParam.height=ViewUtils.dp2px(imageHeight.toFloat()).toInt()
            ImageLoader.loadImage(imagePicture,picturePath,layoutParam.width,layoutParam.height)
        } catch (e: Exception) {
            // Any exception is printed, and the picture is left unloaded for this bind.
            e.printStackTrace()
        }
    }
}
