/*
 * Hosts the gift grid with one GiftProvider; getItemType returns 0 for every item, matching that
 * provider's itemViewType.
 */
package com.renmerel.tiktik.page.detail.im.adapter

import com.renmerel.tiktik.page.detail.im.bean.GiftItem2

class GiftAdapter : com.chad.library.adapter.base.BaseProviderMultiAdapter<GiftItem2>() {

    init {
        addItemProvider(GiftProvider())
    }

    override fun getItemType(data: List<GiftItem2>, position: Int): Int {
        return 0
    }
}
