package com.renmerel.tiktik.models

import com.android.billingclient.api.SkuDetails

/**
 * One coin tier on the charge lists: its product, whether it is picked, and the FishTier value it buys.
 */
class ChargeItem(val skuDetails: SkuDetails?, var isSelected: Boolean, val fishTypeId: Int)
