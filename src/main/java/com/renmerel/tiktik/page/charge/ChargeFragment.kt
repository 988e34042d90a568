/*
 * Shows the coin packs for one fish tier and starts a Google Play purchase for the selected pack.
 * loadData wires the views and attaches the adapter. It then starts observing chargeItems before
 * asking the view model to load the tier, so the first list that arrives lands in an attached
 * adapter. Every list change and every row tap goes through refreshPrice, which refills the
 * adapter from the view model and shows one SKU's price. The pay button launches billing with
 * orderNo and then logs the click.
 */
package com.renmerel.tiktik.page.charge

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.chad.library.adapter.base.BaseQuickAdapter
import com.renmerel.tiktik.api.ApiManager
import com.renmerel.tiktik.base.BaseFragment
import com.renmerel.tiktik.billing.GooglePay
import com.renmerel.tiktik.databinding.ChargeFragmentBinding
import com.renmerel.tiktik.models.ChargeItem
import com.renmerel.tiktik.models.FishTier
import com.renmerel.tiktik.page.charge.adapter.ChargeAdapter
import com.renmerel.tiktik.routes.AppRouter
import com.renmerel.tiktik.util.SpanTextUtils
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.log.context.LogEvent
import com.renmerel.tiktik.viewmodels.ChargeViewModel
import com.renmerel.tiktik.widget.sheet.ChargingDialog
import com.isicristob.mirror.R

class ChargeFragment : BaseFragment<ChargeFragmentBinding>() {

    private val viewModel: ChargeViewModel by viewModels()
    /**
     * Set this before loadData runs. It picks which tier loadFishTiers fetches and which channel
     * label the recharge log carries.
     */
    var fishType = FishTier.GOLD_FISH
    val adapter = ChargeAdapter()
    /**
     * Passed as is to launchBilling and to the click log. It is null unless something assigned it.
     */
    var orderNo: String? = null
    /** The coins the opener asked for on this tier; 0 on the other tier's page. */
    var targetCount = 0

    /**
     * Reads the price from the view model's item at index, not from the adapter, then refills the
     * adapter with the current list. If getItem returns null or the item has no SKU details, the
     * label shows "--".
     */
    private fun refreshPrice(index: Int) {
        val skuDetails = viewModel.getItem(index)?.skuDetails
        adapter.setList(viewModel.chargeItems.value)
        val price = skuDetails?.price ?: "--"
        binding.price.text = price
    }

    /**
     * The first selected row wins. With no selected row, or an empty list, it returns 0.
     */
    private fun selectedIndex(): Int {
        for ((i, item) in adapter.data.withIndex()) {
            if (item.isSelected) {
                return i
            }
        }
        return 0
    }

    private fun startPayment() {
        // The == true check counts a null client or a null result as failure, and in that case no
        // charging dialog is shown.
        val isSuccess = GooglePay.getClient()?.launchBilling(
            activity,
            viewModel.selectedItem()?.skuDetails,
            orderNo) == true
        if (!isSuccess) {
            return
        }
        val charging = ChargingDialog()
        charging.show(childFragmentManager, "charging_dialog")
    }

    private fun openAgreement(v: View) {
        AppRouter.openWebView(title = ViewUtils.getString(R.string.charge_agreement),
            url = ApiManager.getHost() + "/in/art/RechargeServiceAgreement")
    }

    /**
     * The click is logged whether or not billing launched. num1 is the selected row index and key2
     * is the order number.
     */
    private fun onRechargeClick(v: View) {
        startPayment()
        val log = LogEvent(parentKey = "立即充值",
            channelName = if (fishType == FishTier.GOLD_FISH) {
                "金鱼干"
            } else {
                "银鱼干"
            },
            num1 = selectedIndex().toString(),
            key2 = orderNo,
        )
        log.send()
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        refreshPrice(position)
    }

    private fun observeData() {
        viewModel.chargeItems.observe(this) { onDataChanged(it) }
    }

    /**
     * The new list itself is not used. refreshPrice(0) re-reads chargeItems.value, so after each
     * update the price shown is the first item's.
     */
    private fun onDataChanged(chargeItems: MutableList<ChargeItem>?) {
        refreshPrice(0)
    }

    override suspend fun loadData() {
        binding.agreement.text = SpanTextUtils.buildSpannable(ViewUtils.getString(R.string.charging_service_agreement_title),
            ViewUtils.getString(R.string.charge_agreement),
            14,
            14,
            R.color.disabled_text_color,
            R.color.accent_color,
            activity)
        binding.agreement.setOnClickListener { openAgreement(it) }
        binding.chargeButton.setOnClickListener { onRechargeClick(it) }
        binding.chargeList.adapter = adapter
        adapter.setOnItemClickListener { adapter, view, position -> onItemClick(adapter, view, position) }
        observeData()
        viewModel.loadFishTiers(fishType)
    }

    override fun createBinding(layoutInflater: LayoutInflater, viewGroup: ViewGroup?): ChargeFragmentBinding {
        return ChargeFragmentBinding.inflate(layoutInflater, viewGroup, false)
    }

}
