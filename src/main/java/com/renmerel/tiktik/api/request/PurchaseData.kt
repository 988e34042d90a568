/*
 * Holds the fields of a store purchase under the JSON names Gson writes, sent as the purchaseData
 * part of the verification request.
 */
package com.renmerel.tiktik.api.request

import com.google.gson.annotations.SerializedName

data class PurchaseData(
    @SerializedName("orderId")
    val orderId: String?,
    @SerializedName("packageName")
    val packageName: String?,
    @SerializedName("productId")
    val productId: String?,
    @SerializedName("purchaseState")
    val purchaseState: Int,
    @SerializedName("purchaseTime")
    val purchaseTime: Long,
    @SerializedName("purchaseToken")
    val purchaseToken: String?
)
