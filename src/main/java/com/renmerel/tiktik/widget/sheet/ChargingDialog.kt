/*
 * Shows a centered dialog that tracks one charge, and touches outside it do not close it. initData
 * registers the dialog on the default EventBus and shows the playing animation. Purchase events
 * posted to the bus are delivered on the main thread and switch it to cancelled, error, success or
 * waiting: each hides the animation, shows a glyph and status text, and schedules a dismiss two
 * seconds later. All these timers go through one main-thread Handler, and showCharging clears any
 * pending one. The bus registration is removed in onDestroy.
 */
package com.renmerel.tiktik.widget.sheet

import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.renmerel.tiktik.base.BaseDialogFragment
import com.renmerel.tiktik.databinding.ChargingDialogBinding
import com.renmerel.tiktik.util.ChargeErrorEvent
import com.renmerel.tiktik.util.PayResultEvent
import com.renmerel.tiktik.util.PurchaseCancelEvent
import com.renmerel.tiktik.util.PurchaseStateEvent
import com.renmerel.tiktik.store.user.UserStore
import com.renmerel.tiktik.util.ViewUtils
import com.isicristob.mirror.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChargingDialog() : BaseDialogFragment<ChargingDialogBinding>() {
    /**
     * A Handler on the main looper, so the delayed dismiss runs on the UI thread; every show
     * method shares it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private fun scheduleDismiss() {
        // Clearing pending messages first keeps only the latest timer, so a second final state
        // within 2000 ms restarts the two-second wait instead of dismissing early.
        mainHandler.removeCallbacksAndMessages(null)
        mainHandler.postDelayed({
            // dismissAllowingStateLoss lets the dismiss go ahead even if the fragment's state has
            // already been saved.
            dismissAllowingStateLoss()
        }, 2000)
    }
    fun showCancelled(){
        // When isViewAttached is false the method returns before touching binding, so an event
        // that arrives after the view is gone changes nothing.
        if (!isViewAttached()) return
        binding.animIcon.cancelAnimation()
        ViewUtils.hide(binding.animIcon)
        binding.status.text = ViewUtils.getString(R.string.charging_cancelled)
        ViewUtils.show(binding.icon)
        binding.icon.text = "\ue68c"
        scheduleDismiss()
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ChargingDialogBinding {
        return ChargingDialogBinding.inflate(inflater, container, false)
    }

    fun showError(code: Int?){
        if (!isViewAttached()) return
        binding.animIcon.cancelAnimation()
        ViewUtils.hide(binding.animIcon)
        // A null code is printed as text by the string template, e.g. the error string followed by
        // " (null)".
        binding.status.text = ViewUtils.getString(R.string.charging_error) + " ($code)"
        ViewUtils.show(binding.icon)
        binding.icon.text = "\ue68c"
        scheduleDismiss()
    }

    fun showCharging(){
        if (!isViewAttached()) return
        binding.animIcon.playAnimation()
        ViewUtils.show(binding.animIcon)
        binding.status.text = ViewUtils.getString(R.string.charging)
        ViewUtils.hide(binding.icon)
        // Cancels a dismiss left over from an earlier final state, so the dialog stays open while
        // the charge is in progress.
        mainHandler.removeCallbacksAndMessages(null)
    }
    fun showSuccess(isFirst: Boolean){
        if (!isViewAttached()) return
        binding.animIcon.cancelAnimation()
        ViewUtils.hide(binding.animIcon)
        // isFirst only chooses between the first-charge text and the regular one.
        binding.status.text = if (isFirst)
            ViewUtils.getString(R.string.first_charging_success)
        else
            ViewUtils.getString(R.string.charging_success)
        ViewUtils.show(binding.icon)
        binding.icon.text = "\ue6ee"
        scheduleDismiss()
    }
    fun showWaiting(){
        if (!isViewAttached()) return
        binding.animIcon.cancelAnimation()
        ViewUtils.hide(binding.animIcon)
        binding.status.text = ViewUtils.getString(R.string.charging_waitting)
        ViewUtils.show(binding.icon)
        binding.icon.text = "\ue6b4"
        scheduleDismiss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChargingCancelEvent(event: PurchaseCancelEvent){
        showCancelled()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChargingFailEvent(event: ChargeErrorEvent){
        showError(event.code)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChargingSuccessEvent(event: PayResultEvent){
        // A PayResultEvent is posted only for a charge that went through; the wallet's first-charge
        // flag, as it stood before this charge, picks the text.
        showSuccess(UserStore.getUserInfo()?.wallet?.firstCharge == true)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChargingWaitEvent(event: PurchaseStateEvent){
        showWaiting()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initData, so bus events stop reaching a destroyed
        // dialog.
        EventBus.getDefault().unregister(this)
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(false)
        val window = dialog?.window
        val windowParams = window?.attributes

        window?.setBackgroundDrawableResource(R.color.transparent)

        windowParams?.gravity = Gravity.CENTER

        // Writing the attributes back is what applies the gravity change to the window.
        window?.attributes = windowParams
    }

    override suspend fun initData() {
        // Registering before showCharging means any purchase event posted from here on updates the
        // dialog.
        EventBus.getDefault().register(this)
        showCharging()
    }
}
