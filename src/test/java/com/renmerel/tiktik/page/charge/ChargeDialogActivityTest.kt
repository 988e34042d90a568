/*
 * Drives the charge flow through showChargeDialog on a Robolectric activity that AppHost launches.
 * A non-premium user who is short of coins first gets the first-charge offer, tagged
 * first_charge_dialog. Confirming the offer opens the quick-charge sheet, tagged
 * quick_charge_dialog, and cancelling it only runs the dismiss callback. The /chargeDialog route
 * goes straight to the sheet, and a premium user is sent to ChargeActivity with the count still
 * needed. Each test opens its own host, and stop() both stops it and resets the static premium
 * flag, so no test inherits another's flag.
 */
package com.renmerel.tiktik.page.charge

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.isicristob.mirror.R
import com.renmerel.tiktik.config.AppConfig
import com.renmerel.tiktik.dev.AppHost
import com.renmerel.tiktik.dev.AppHost.Companion.idleUntil
import com.renmerel.tiktik.models.FishTier
import com.renmerel.tiktik.widget.RechargeDialog
import com.renmerel.tiktik.widget.sheet.ChargeSheetDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ChargeDialogActivityTest {
    private var host: AppHost? = null

    @After
    fun stop() {
        host?.stop()
        // AppConfig.isPremiumUser is static and shared by every test in the process; resetting it
        // keeps later tests on the non-premium path whatever order they run in.
        AppConfig.isPremiumUser = false
    }

    private fun open(user: String, route: String = "/chargeDialog?type=0"): FragmentActivity {
        host = AppHost(user)
        return host!!.launch(route) as FragmentActivity
    }

    private fun FragmentActivity.text(dialog: androidx.fragment.app.DialogFragment, id: Int) =
        dialog.requireView().findViewById<TextView>(id)!!.text.toString()

    /** What the gift panel does when coins are short. */
    private fun offer(activity: FragmentActivity, onDismiss: () -> Unit = {}): RechargeDialog {
        // A non-premium user with targetCount 200 makes showChargeDialog add the RechargeDialog
        // under the tag read below; idling the main looper commits that fragment transaction so
        // findFragmentByTag can see it.
        showChargeDialog(FishTier.GOLD_FISH, activity.supportFragmentManager, "gift", onDismiss, targetCount = 200)
        ShadowLooper.idleMainLooper()
        return activity.supportFragmentManager.findFragmentByTag("first_charge_dialog") as RechargeDialog
    }

    @Test
    fun firstChargeOfferThenClaimOpensTheSheet() {
        val activity = open("token-mia", "/charge?type=0")
        val offer = offer(activity)
        assertTrue(idleUntil { activity.text(offer, R.id.amount) == "Charge any amount to get 100 gold fish" })
        offer.requireView().findViewById<TextView>(R.id.confirm)!!.performClick()
        ShadowLooper.idleMainLooper()
        val sheet = activity.supportFragmentManager.findFragmentByTag("quick_charge_dialog") as ChargeSheetDialog
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.amount_list)!!
        // The amount list fills asynchronously, so idleUntil polls for it. token-mia's list has
        // four amounts, while token-kai's in the route test has three.
        assertTrue(idleUntil { list.adapter!!.itemCount == 4 })
        assertEquals("Pay US$0.99", activity.text(sheet, R.id.charge_button))
    }

    @Test
    fun cancellingTheOfferOnlyDismisses() {
        val activity = open("token-mia", "/charge?type=0")
        var dismissed = false
        val offer = offer(activity) { dismissed = true }
        offer.requireView().findViewById<TextView>(R.id.cancel)!!.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(dismissed)
        assertNull(activity.supportFragmentManager.findFragmentByTag("quick_charge_dialog"))
    }

    @Test
    fun theRouteOpensTheSheetWithTheBalances() {
        val activity = open("token-kai", "/chargeDialog?type=1")
        assertNull(activity.supportFragmentManager.findFragmentByTag("first_charge_dialog"))
        val sheet = activity.supportFragmentManager.findFragmentByTag("quick_charge_dialog") as ChargeSheetDialog
        assertEquals("45", activity.text(sheet, R.id.coin_balance))
        assertEquals("500", activity.text(sheet, R.id.bonus_balance))
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.amount_list)!!
        assertTrue(idleUntil { list.adapter!!.itemCount == 3 })
    }

    @Test
    fun aPremiumUserGoesToTheChargePageForTheCoinsStillNeeded() {
        val activity = open("token-kai")
        AppConfig.isPremiumUser = true
        showChargeDialog(FishTier.GOLD_FISH, activity.supportFragmentManager, "gift", null, targetCount = 500)
        val next = shadowOf(activity.application).nextStartedActivity
        assertEquals(ChargeActivity::class.java.name, next.component!!.className)
        assertEquals("0", next.getStringExtra("type"))
        // The extra is the shortfall: targetCount 500 minus token-kai's coin balance of 45, which
        // the route test shows, gives 455.
        assertEquals("455", next.getStringExtra("targetCount"))
    }
}
