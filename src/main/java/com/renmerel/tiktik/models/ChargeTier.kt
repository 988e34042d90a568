package com.renmerel.tiktik.models

import com.google.gson.annotations.SerializedName

/**
 * One coin pack of a fish tier: the store product, its price text and the coins it gives.
 */
data class ChargeTier(
    @SerializedName("productId")
    val productId: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("price")
    val price: String? = null,
    @SerializedName("coins")
    val coins: Int? = null
)
