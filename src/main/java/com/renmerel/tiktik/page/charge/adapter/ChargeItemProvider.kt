/*
 * Binds one coin-pack row: its name and price from the item's SKU details, a fish icon chosen by
 * tier id, and a selected or unselected frame. Its view type 1 matches what ChargeAdapter returns
 * for every position.
 */
package com.renmerel.tiktik.page.charge.adapter

import android.widget.ImageView
import android.widget.TextView
import android.view.View
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renmerel.tiktik.models.ChargeItem
import com.renmerel.tiktik.models.FishTier
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.ViewUtils.hide
import com.renmerel.tiktik.util.ViewUtils.show
import com.isicristob.mirror.R
import org.json.JSONObject

class ChargeItemProvider : BaseItemProvider<ChargeItem>() {

    override val itemViewType: Int = 1
    override val layoutId: Int = R.layout.item_charge_details

    override fun convert(helper: BaseViewHolder, item: ChargeItem) {
        val skuDetails = item.skuDetails
        // A JSONObject is built only when skuDetails and its originalJson are non-null. getString
        // throws if the JSON has no name key.
        val jsonSku = skuDetails?.originalJson?.let { JSONObject(it) }
        helper.getView<TextView>(R.id.details_name).text = jsonSku?.getString("name")
        helper.getView<TextView>(R.id.details_price).text = item.skuDetails?.price
        val icon = helper.getView<ImageView>(R.id.details_icon)
        // An id matching neither tier leaves the icon unchanged.
        when (item.fishTypeId) {
            FishTier.GOLD_FISH.value -> icon.setImageResource(R.mipmap.gold_fish_icon)
            FishTier.SILVER_FISH.value -> icon.setImageResource(R.mipmap.silver_fish_icon)
        }
        val parent = helper.getView<View>(R.id.parent)
        val selectIcon = helper.getView<View>(R.id.select_icon)
        // Both branches set the background and the check icon, so a reused row never keeps the
        // look of its last item.
        if (item.isSelected) {
            parent.background = ViewUtils.getDrawable(R.drawable.accent_button_line)
            selectIcon.show()
        } else {
            parent.background = ViewUtils.getDrawable(R.drawable.gray_button_line)
            selectIcon.hide()
        }

    }
}
