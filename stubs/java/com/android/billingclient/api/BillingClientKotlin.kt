// Stand-in for Google Play Billing 4.x billing-ktx (com.android.billingclient), which the registry
// does not serve and whose service cannot be had here: only the members the app calls. It answers
// unpaid.
package com.android.billingclient.api

data class SkuDetailsResult(val billingResult: BillingResult, val skuDetailsList: List<SkuDetails>?)

data class ConsumeResult(val billingResult: BillingResult, val purchaseToken: String?)

/** No product can be described here: BILLING_UNAVAILABLE with an empty list. */
suspend fun BillingClient.querySkuDetails(params: SkuDetailsParams): SkuDetailsResult =
    SkuDetailsResult(
        BillingClient.result(
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
            "Billing is unavailable here; no details for ${params.skusList} (${params.skuType})"
        ),
        emptyList()
    )

/** Consumes the purchase of params' token (only reached after the server accepted it): OK. */
suspend fun BillingClient.consumePurchase(params: ConsumeParams): ConsumeResult =
    ConsumeResult(BillingClient.result(BillingClient.BillingResponseCode.OK, ""), params.purchaseToken)
