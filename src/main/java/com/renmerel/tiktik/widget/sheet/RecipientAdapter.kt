/*
 * Picks a row layout for each GiftItem from its tab's ordinal. Title, seat and chat rows each have
 * their own provider registered here.
 */
package com.renmerel.tiktik.widget.sheet

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.renmerel.tiktik.models.GiftItem

class RecipientAdapter : BaseProviderMultiAdapter<GiftItem>() {

    init {
        addItemProvider(TitleRecipientProvider())
        addItemProvider(SeatRecipientProvider())
        addItemProvider(ChatRecipientProvider())
    }

    override fun getItemType(data: List<GiftItem>, position: Int): Int {
        // Items with no tab fall back to view type 0.
        return data[position].tab?.ordinal ?: 0
    }
}
