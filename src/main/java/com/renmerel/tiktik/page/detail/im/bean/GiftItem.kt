package com.renmerel.tiktik.page.detail.im.bean

import com.google.gson.annotations.SerializedName

/**
 * One backpack entry from the server: the gift and how many of it the user owns. Its callers read
 * the owned count as [price] and the unit price as [unitPrice].
 */
class GiftItem(
    val id: Int? = null,
    /** 1 = priced in gold, otherwise silver. */
    val type: Int = 0,
    @SerializedName("count") val price: Int = 0,
    @SerializedName("price") val unitPrice: Int = 0,
    val name: String? = null,
    @SerializedName("imageUrl") val icon: String? = null,
    @SerializedName("iconUrl") val image: String? = null,
    @SerializedName("effectUrl") val anim: String? = null,
)
