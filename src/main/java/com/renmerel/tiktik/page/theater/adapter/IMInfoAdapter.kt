/*
 * BaseQuickAdapter holds the member list and calls convert for each row it shows.
 */
package com.renmerel.tiktik.page.theater.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hyphenate.chat.EMUserInfo
import com.isicristob.mirror.R
import com.renmerel.tiktik.config.ImageUrls
import com.renmerel.tiktik.util.ImageLoader

/**
 * The row of the room members' avatars in the chat tab.
 */
class IMInfoAdapter : BaseQuickAdapter<EMUserInfo, BaseViewHolder>(R.layout.item_im_info) {
    override fun convert(holder: BaseViewHolder, item: EMUserInfo) {
        // The image URL is the member's avatarUrl with the ImageUrls.avatar() suffix appended.
        ImageLoader.load(holder.getView<ImageView>(R.id.iv_avatar), item.avatarUrl + ImageUrls.avatar())
    }
}
