package com.renmerel.tiktik.page.detail.im.bean

/**
 * The gift list ([list]: every gift on sale, with how many of each the user owns) or the backpack
 * ([gifts]: only the gifts the user owns).
 */
class GiftListResponse(
    val list: List<Gift>? = null,
    val gifts: List<GiftItem>? = null,
) {
    class Gift(
        val id: Int? = null,
        /** 1 = priced in gold, otherwise silver. */
        val type: Int = 0,
        val price: Int = 0,
        val count: Int = 0,
        val name: String? = null,
        val imageUrl: String? = null,
        val iconUrl: String? = null,
        val effectUrl: String? = null,
    )
}
