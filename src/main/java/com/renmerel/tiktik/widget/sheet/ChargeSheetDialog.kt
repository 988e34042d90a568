/*
 * Shows a bottom sheet for buying currency packs. The view model loads the tiers for currencyType
 * and the first-charge image, and observers refresh the amount list, the selection and the pay
 * button. Tapping an amount updates the price label. The charge button launches billing through
 * GooglePay for the view model's selected item and logs an event. Balances are read from UserStore
 * and refreshed on every UserInfo posted on EventBus. currencyType and pageSource are read from
 * initData onward, so set them before the dialog starts.
 */
package com.renmerel.tiktik.widget.sheet

import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.renmerel.tiktik.api.ApiManager
import com.renmerel.tiktik.base.BaseDialogFragment
import com.renmerel.tiktik.billing.GooglePay
import com.renmerel.tiktik.databinding.ChargeSheetBinding
import com.renmerel.tiktik.models.ChargeItem
import com.renmerel.tiktik.models.FishTier
import com.renmerel.tiktik.models.UserInfo
import com.renmerel.tiktik.page.charge.adapter.ChargeAdapter
import com.renmerel.tiktik.page.theater.RoomHolder
import com.renmerel.tiktik.routes.AppRouter
import com.renmerel.tiktik.store.user.UserStore
import com.renmerel.tiktik.util.ImageLoader
import com.renmerel.tiktik.util.SpanTextUtils
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.log.context.LogEvent
import com.renmerel.tiktik.viewmodels.ChargeViewModel
import com.isicristob.mirror.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChargeSheetDialog: BaseDialogFragment<ChargeSheetBinding>() {
    private val viewModel: ChargeViewModel by viewModels()
    val adapter = ChargeAdapter()
    /**
     * Index passed to viewModel.select each time chargeItems changes; taps in the list go through
     * showSelectedPrice and leave it unchanged.
     */
    var selectedIndex = 0
    /**
     * Read once by loadFishTiers in initData, so changing it later does not reload the tiers.
     */
    var currencyType = FishTier.GOLD_FISH
    var pageSource: String? = null
    var targetCount = 0

    /**
     * Called from the dialog's own dismiss hook set in initData, before the fragment dismisses
     * itself.
     */
    var dismissListener: DialogInterface.OnDismissListener? = null

    /**
     * Refreshes the adapter from the current chargeItems and puts the price of the item at
     * position on the button, showing "--" when that item or its skuDetails is null.
     */
    private fun showSelectedPrice(position: Int) {
        val item = viewModel.getItem(position)

        adapter.setList(viewModel.chargeItems.value)

        binding.chargeButton.text = "${ViewUtils.getString(R.string.should_pay)} ${item?.skuDetails?.price ?: "--"}"
    }

    /**
     * launchBilling returns a nullable Boolean. A missing client, false or null all return early,
     * so ChargingDialog is shown only on a true result.
     */
    private fun startPayment() {
        val premium = GooglePay.getClient()?.launchBilling(activity, viewModel.selectedItem()?.skuDetails, pageSource)
        if (premium != true) {
            return
        }

        val chargingDialog = ChargingDialog()
        chargingDialog.show(childFragmentManager, "charging_dialog")
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): ChargeSheetBinding {
        return ChargeSheetBinding.inflate(inflater, container, false)
    }

    /**
     * Runs once the dialog's window exists; with a null dialog or window every step below does
     * nothing.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog?.window

        window?.setBackgroundDrawableResource(R.color.transparent)
        window?.setWindowAnimations(R.style.ActionSheetDialogAnimation)
        val windowParams = window?.attributes
        windowParams?.gravity = Gravity.BOTTOM

        activity?.let {
            windowParams?.width = ViewUtils.getWindowWidth(it)
            // 360 + 85 passes 445 to ViewUtils.dp2px. Size is set only while attached to an activity.
            windowParams?.height = ViewUtils.dp2px(360 + 85.0f).toInt()
        }

        // Assigning the attributes back is what applies the changed gravity and size to the
        // window.
        window?.attributes = windowParams
    }

    /**
     * EventBus runs this on the main thread. The payload is ignored and UserStore is read again;
     * events arrive only after registration in initData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoEvent(userInfo: UserInfo) {
        updateBalanceViews()
    }

    override suspend fun initData() {
        EventBus.getDefault().register(this)

        // Forwards to dismissListener first, then removes the fragment without a state-loss check.
        dialog?.setOnDismissListener { di ->
            dismissListener?.onDismiss(di)
            this.dismissAllowingStateLoss()
        }

        updateBalanceViews()

        binding.agreementText.text = SpanTextUtils.buildSpannable(
            ViewUtils.getString(R.string.charging_service_agreement_title),
            ViewUtils.getString(R.string.charge_agreement),
            14, 14, R.color.disabled_text_color, R.color.accent_color,
            activity
        )

        // The link is the current API host plus a fixed path.
        binding.agreementText.setOnClickListener { view ->
            AppRouter.openWebView(
                ViewUtils.getString(R.string.charge_agreement),
                ApiManager.getHost() + "/in/art/RechargeServiceAgreement"
            )
        }

        binding.chargeButton.setOnClickListener { view ->
            startPayment()

            // Reported after startPayment even when billing did not launch; the page value depends
            // on the user's firstCharge flag.
            LogEvent(
                name = "\u7acb\u5373\u5145\u503c",
                page = if (UserStore.getUserInfo()?.wallet?.firstCharge == true) "\u9996\u6b21\u5145\u503c\u534a\u5c4f" else "\u5145\u503c\u534a\u5c4f",
                pageSource = pageSource,
                pageDetail = RoomHolder.currentSource()
            ).report()
        }

        binding.amountList.setAdapter(adapter)

        // Only the tapped position is used; the adapter and view arguments are ignored.
        adapter.setOnItemClickListener { adapter, view, pos ->
            showSelectedPrice(pos)
        }

        observeViewModel()

        // Loads amounts for currencyType. Results arrive through chargeItems, which observeViewModel
        // already watches.
        viewModel.loadFishTiers(currencyType)
    }

    private fun observeViewModel() {
        // Both observers are tied to this fragment. A value set before they subscribe is still
        // delivered once they become active.
        viewModel.chargeItems.observe(this) { onAmountListChanged(it) }
        viewModel.firstChargeImage.observe(this) { onFirstChargeImageChanged(it) }
    }

    private fun onAmountListChanged(list: List<ChargeItem>) {
        // The list argument is unused. The selection is rebuilt from selectedIndex and
        // viewModel.chargeItems.value.
        selectAmount(selectedIndex)
    }

    private fun onFirstChargeImageChanged(url: String?) {
        // Case-insensitive "webp" match and anything else, including null, go to ImageLoader.load;
        // Glide tells the formats apart itself.
        if (url?.contains("webp", true) == true) {
            ImageLoader.load(binding.firstChargeImage, url)
        } else {
            ImageLoader.load(binding.firstChargeImage, url)
        }
    }

    private fun updateBalanceViews() {
        // A null user or wallet shows 0 for both balances and gives the non-first-charge layout,
        // since firstCharge == true is false on null.
        val userInfo = UserStore.getUserInfo()
        binding.coinBalance.text = (userInfo?.wallet?.goldCoins ?: 0).toString()
        binding.bonusBalance.text = (userInfo?.wallet?.silverCoins ?: 0).toString()

        // Users flagged for a first charge see the promo image instead of their balance
        if (userInfo?.wallet?.firstCharge == true) {
            // Runs on every call, including every UserInfo event, so the image is requested again
            // each time.
            viewModel.loadFirstChargeImage()

            ViewUtils.show(binding.firstChargeImage)
            ViewUtils.hide(binding.balanceInfo)
            binding.sheetRoot.setBackgroundResource(R.color.white)
        } else {
            ViewUtils.hide(binding.firstChargeImage)
            ViewUtils.show(binding.balanceInfo)
            binding.sheetRoot.setBackgroundResource(R.drawable.white_bg_sheet)
        }
    }

    /**
     * The view model turns the index into a position to display. For example, selectedIndex 0
     * calls select(0); if it returns 0, the button shows the price of item 0 and the list scrolls
     * to the top.
     */
    private fun selectAmount(index: Int) {
        val position = viewModel.select(index)

        adapter.setList(viewModel.chargeItems.value)

        // A null position from select leaves the button text and scroll as they were.
        if (position != null) {
            binding.chargeButton.text =
                "${ViewUtils.getString(R.string.should_pay)} ${viewModel.chargeItems.value?.get(position)?.skuDetails?.price ?: "--"}"

            binding.amountList.scrollToPosition(position)
        }
    }
}
