/*
 * Wraps a single EmojiProvider; getItemType returns 0 for every item, matching that provider's
 * itemViewType, and isLarge passes through to pick the grid sizing.
 */
package com.renmerel.tiktik.page.detail.im.adapter

import com.renmerel.tiktik.page.detail.im.bean.EmojiBean

class EmojiAdapter(isLarge: Boolean): com.chad.library.adapter.base.BaseProviderMultiAdapter<EmojiBean>() {

    init {
        addItemProvider(EmojiProvider(isLarge = isLarge))
    }

    override fun getItemType(data: List<EmojiBean>, position: Int): Int {
        return 0
    }
}
