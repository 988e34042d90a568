package com.renmerel.tiktik.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.SkuDetails
import com.renmerel.tiktik.base.BaseViewModel
import com.renmerel.tiktik.models.ChargeItem
import com.renmerel.tiktik.models.ChargeTier
import com.renmerel.tiktik.models.FishTier
import org.json.JSONObject

/**
 * The coin tiers of one FishTier from the server, each with its store product, and which one is picked.
 */
class ChargeViewModel : BaseViewModel() {
    val chargeItems = MutableLiveData<MutableList<ChargeItem>>()
    val firstChargeImage = MutableLiveData<String?>()
    private val amount = MutableLiveData<String?>()

    fun loadFishTiers(type: FishTier) {
        launch {
            val tiers = fetchFishTiers(type.value)
            chargeItems.value = tiers.mapIndexed { i, tier -> ChargeItem(skuDetails(tier), i == 0, type.value) }.toMutableList()
        }
    }

    /** The store product of [tier], as the store describes it. */
    private fun skuDetails(tier: ChargeTier) = SkuDetails(
        JSONObject().put("productId", tier.productId).put("type", "inapp").put("price", tier.price)
            .put("name", tier.name).put("title", tier.name).put("coins", tier.coins).toString()
    )

    /** Picks the tier at [index] and returns it (null when there is none). */
    fun getItem(index: Int): ChargeItem? = select(index)?.let { chargeItems.value?.get(it) }

    /** Picks the tier at [index]; returns its position, or null when there is none. */
    fun select(index: Int): Int? {
        val items = chargeItems.value ?: return null
        if (index !in items.indices) return null
        items.forEachIndexed { i, item -> item.isSelected = i == index }
        return index
    }

    fun selectedItem(): ChargeItem? = chargeItems.value?.firstOrNull { it.isSelected }

    /** The first-charge offer's picture. */
    fun loadFirstChargeImage() {
        launch { firstChargeImage.value = fetchFirstCharge()?.image }
    }

    fun amountLiveData(): LiveData<String?> = amount

    /** The coins the first-charge offer gives. */
    fun requestAmount() {
        launch { amount.value = fetchFirstCharge()?.amount }
    }
}
