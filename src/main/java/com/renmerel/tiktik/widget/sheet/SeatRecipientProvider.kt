/*
 * Draws a seated recipient row. It loads the avatar from the item's avatar URL with
 * ImageUrls.icon32() appended, shows the name and makes the seat label visible.
 */
package com.renmerel.tiktik.widget.sheet

import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renmerel.tiktik.config.ImageUrls
import com.renmerel.tiktik.models.ChatPanelTab
import com.renmerel.tiktik.models.GiftItem
import com.renmerel.tiktik.util.ImageLoader
import com.renmerel.tiktik.util.ViewUtils
import com.isicristob.mirror.R

class SeatRecipientProvider : BaseItemProvider<GiftItem>() {

    override val layoutId = R.layout.item_gift_recipient

    /**
     * Registered under the seat tab's ordinal, matching RecipientAdapter.getItemType for seat
     * items.
     */
    override val itemViewType = ChatPanelTab.seat.ordinal

    override fun convert(helper: BaseViewHolder, item: GiftItem) {
        ImageLoader.load(helper.getView(R.id.head), "${item.avatar}${ImageUrls.icon32()}")
        helper.getView<TextView>(R.id.name).text = item.name
        val seat = helper.getView<TextView>(R.id.seat)
        // For seat number 3 the label is the seats string, a space, then 3.
        seat.text = "${ViewUtils.getString(R.string.seats)} ${item.seatNumber}"
        ViewUtils.show(seat)
    }

}
