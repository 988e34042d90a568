/*
 * Draws the header rows of the gift recipient list by putting the item's name into the title
 * layout.
 */
package com.renmerel.tiktik.widget.sheet

import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renmerel.tiktik.models.ChatPanelTab
import com.renmerel.tiktik.models.GiftItem
import com.isicristob.mirror.R

/** A section header of the recipient list ("seats", "recently joined"). */
class TitleRecipientProvider : BaseItemProvider<GiftItem>() {

    override val layoutId = R.layout.item_gift_recipient_title

    /**
     * The adapter routes items whose view type equals the ordinal of ChatPanelTab.title to this
     * provider.
     */
    override val itemViewType = ChatPanelTab.title.ordinal

    override fun convert(helper: BaseViewHolder, item: GiftItem) {
        helper.getView<TextView>(R.id.name).text = item.name
    }
}
