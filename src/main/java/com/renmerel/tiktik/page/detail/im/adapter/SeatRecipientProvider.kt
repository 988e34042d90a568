/*
 * Binds one seat recipient cell from a GiftItem, showing its avatar and a check mark that is
 * visible only while isSelected is true.
 */
package com.renmerel.tiktik.page.detail.im.adapter

import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renmerel.tiktik.config.ImageUrls
import com.renmerel.tiktik.models.GiftItem
import com.renmerel.tiktik.util.ImageLoader
import com.renmerel.tiktik.util.ViewUtils
import com.isicristob.mirror.R

class SeatRecipientProvider : BaseItemProvider<GiftItem>(){

    override val itemViewType: Int = 0

    override val layoutId: Int = R.layout.item_seats_recipient

    override fun convert(
        helper: BaseViewHolder,
        item: GiftItem
    ) {
        // The image URL is avatarPath with the ImageUrls.icon16() suffix appended.
        ImageLoader.loadAvatar(
            helper.getView(R.id.head),
            item.avatarPath + ImageUrls.icon16()
        )
        val check = helper.getView<TextView>(R.id.check)
        // A null isSelected counts as not selected, so items never marked show no check.
        if (item.isSelected == true) ViewUtils.show(check)
        else ViewUtils.hide(check)
    }
}
