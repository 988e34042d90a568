package com.renmerel.tiktik.api.request

/**
 * A store purchase for the server to verify: the purchase JSON and its signature.
 */
data class InAppVerifyRequest(
    val originalJson: String,
    val signature: String,
    val channel: String,
    val data: PurchaseData
)

data class PurchaseData(
    val orderId: String?,
    val packageName: String?,
    val productId: String,
    val purchaseState: Int,
    val purchaseTime: Long,
    val purchaseToken: String
)
