/*
 * Provides two entry points for topping up gold or silver coins. quickCharge works out the
 * shortfall between a target and the wallet balance. Premium users are routed to a page on
 * FlutterBoost's current activity and onDismiss runs straight away. Other users get a
 * ChargeSheetDialog whose dismissal runs onDismiss. showChargeDialog first shows a first-charge
 * RechargeDialog when the wallet's firstCharge flag is true, logging confirm or cancel, and
 * otherwise calls quickCharge directly with isFromRoom set to true.
 */
package com.renmerel.tiktik.page.charge

import android.app.Activity
import android.content.DialogInterface
import androidx.fragment.app.FragmentManager
import com.idlefish.flutterboost.FlutterBoost
import com.renmerel.tiktik.config.AppConfig
import com.renmerel.tiktik.models.FishTier
import com.renmerel.tiktik.page.theater.RoomHolder
import com.renmerel.tiktik.page.theater.util.VoiceRoomStateHolder
import com.renmerel.tiktik.routes.AppRouter
import com.renmerel.tiktik.routes.RouteRegistry
import com.renmerel.tiktik.store.user.UserStore
import com.renmerel.tiktik.util.Logger
import com.renmerel.tiktik.util.log.ClickEventSource
import com.renmerel.tiktik.util.log.context.LogEvent
import com.renmerel.tiktik.widget.RechargeDialog
import com.renmerel.tiktik.widget.sheet.ChargeSheetDialog

fun quickCharge(
    type: FishTier,
    fm: FragmentManager,
    targetCount: Int = 0,
    sourcePage: String?,
    isFromRoom: Boolean = false,
    onDismiss: (() -> Unit)?
) {

    // A missing user or wallet counts as a balance of 0.
    val existCount = when (type) {
        FishTier.GOLD_FISH -> {
            UserStore.getUserInfo()?.wallet?.goldCoins ?: 0
        }
        FishTier.SILVER_FISH -> {
            UserStore.getUserInfo()?.wallet?.silverCoins ?: 0
        }
    }
    // For example, a target of 100 with a balance of 30 gives 70, while a target of 0 with a
    // balance of 30 gives -30, which is passed on unchanged.
    val requiredCount = targetCount - existCount
    Logger.log("quickCharge ${AppConfig.isPremiumUser} $type $targetCount $requiredCount")
    if (AppConfig.isPremiumUser) {
        // The voice room state is marked active only on the premium path and only when the call
        // comes from a room.
        if (isFromRoom) VoiceRoomStateHolder.instance.setActive(true)
        val activity: Activity = FlutterBoost.instance().currentActivity()
        AppRouter.navigate(activity, type, requiredCount, mapOf("transitionType" to RouteRegistry.PageTransition.inFromBottom.ordinal))
        // onDismiss runs right after navigation, not when the routed page closes.
        onDismiss?.invoke()
    } else {
        val dialog = ChargeSheetDialog().apply {
            this.currencyType = type
            this.targetCount = requiredCount
            this.pageSource = sourcePage
            // Closing the sheet for any reason triggers onDismiss.
            dismissListener = DialogInterface.OnDismissListener { onDismiss?.invoke() }
        }
        dialog.show(fm, "quick_charge_dialog")
    }
}

fun showChargeDialog(
    type: FishTier,
    fm: FragmentManager,
    sourcePage: String?,
    onDismiss: (() -> Unit)?,
    targetCount: Int = 0
) {
    Logger.log("showChargeDialog $type $targetCount")
    // Only an explicit true shows the first-charge dialog; a null user, wallet or flag goes
    // straight to quickCharge.
    if (UserStore.getUserInfo()?.wallet?.firstCharge == true) {
        // Confirm reports an event and continues to quickCharge, which then owns onDismiss. Cancel
        // reports an event and calls onDismiss without charging.
        RechargeDialog(
            confirmListener = { view ->
                LogEvent(
                    "领取奖励",
                    ClickEventSource.together,
                    "首充弹窗",
                    sourcePage = RoomHolder.currentSource()
                ).report()
                quickCharge(
                    type = type,
                    fm = fm,
                    targetCount = targetCount,
                    sourcePage = sourcePage,
                    isFromRoom = true,
                    onDismiss = onDismiss
                )
            },
            cancelListener = { view ->
                LogEvent(
                    "取消",
                    ClickEventSource.together,
                    "首充弹窗",
                    sourcePage = RoomHolder.currentSource()
                ).report()
                onDismiss?.invoke()
            }
        ).show(fm, "first_charge_dialog")
    } else {
        quickCharge(
            type = type,
            fm = fm,
            targetCount = targetCount,
            sourcePage = sourcePage,
            isFromRoom = true,
            onDismiss = onDismiss
        )
    }
}
