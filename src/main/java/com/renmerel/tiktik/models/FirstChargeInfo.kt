package com.renmerel.tiktik.models

import com.google.gson.annotations.SerializedName

/**
 * The first-charge offer: the bonus amount text and its promo image.
 */
data class FirstChargeInfo(
    @SerializedName("amount")
    val amount: String? = null,
    @SerializedName("image")
    val image: String? = null
)
