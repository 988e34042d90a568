/*
 * Hosts the seat list with one SeatRecipientProvider; getItemType returns 0 for every item,
 * matching that provider's itemViewType.
 */
package com.renmerel.tiktik.page.detail.im.adapter

import com.renmerel.tiktik.models.GiftItem

class SeatsAdapter: com.chad.library.adapter.base.BaseProviderMultiAdapter<GiftItem>() {

    init {
        addItemProvider(SeatRecipientProvider())
    }

    override fun getItemType(data: List<GiftItem>, position: Int): Int {
        return 0
    }
}
