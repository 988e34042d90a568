package com.renmerel.tiktik.page.charge.adapter

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.renmerel.tiktik.models.ChargeItem

class ChargeAdapter : BaseProviderMultiAdapter<ChargeItem>() {

    init {
        addItemProvider(ChargeItemProvider())
    }

    // Every item is shown by the details provider
    override fun getItemType(data: List<ChargeItem>, position: Int): Int {
        // This value has to equal ChargeItemProvider.itemViewType.
        return 1
    }
}
