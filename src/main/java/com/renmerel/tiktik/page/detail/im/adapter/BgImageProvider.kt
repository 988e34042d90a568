/*
 * Binds chat rows of the bgImage view type by inflating im_bg_image_layout and attaching the
 * constructor's listener to the ll_bg container; it reads no field of the ChatMessage.
 */
package com.renmerel.tiktik.page.detail.im.adapter

import android.view.View
import android.widget.LinearLayout
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renmerel.tiktik.page.detail.im.ImViewTypeConfig
import com.renmerel.tiktik.page.detail.im.bean.ChatMessage
import com.isicristob.mirror.R

class BgImageProvider(private val outClickListener: View.OnClickListener) : BaseItemProvider<ChatMessage>() {
    override val itemViewType: Int = ImViewTypeConfig.ItemViewTypes.bgImage

    override val layoutId: Int = R.layout.im_bg_image_layout

    override fun convert(helper: BaseViewHolder, item: ChatMessage) {

        // No tag is set on ll_bg, so the listener receives only the clicked view and cannot tell
        // from it which message was tapped.
        helper.getView<LinearLayout>(R.id.ll_bg).setOnClickListener(outClickListener)

    }
}
