package com.renmerel.tiktik.api.request

import com.google.gson.annotations.SerializedName

/**
 * A store purchase sent to the server for verification.
 */
data class InAppVerifyRequest(
    @SerializedName("originalJson")
    val originalJson: String?,
    @SerializedName("signature")
    val signature: String?,
    @SerializedName("channel")
    val channel: String?,
    @SerializedName("purchaseData")
    val purchaseData: PurchaseData?
)
