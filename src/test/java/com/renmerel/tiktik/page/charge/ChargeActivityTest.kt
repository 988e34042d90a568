/*
 * Drives the charge page end to end against the stub server through AppHost.launch. The tests
 * cover the tabs and balances, the tier list and price, the agreement link, and opening the silver
 * tab. They also cover the charging dialog for an unavailable store and for a paid first charge,
 * refusal of an unknown route, and the stored language.
 */
package com.renmerel.tiktik.page.charge

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.idlefish.flutterboost.FlutterBoost
import com.isicristob.mirror.R
import com.renmerel.tiktik.dev.AppHost
import com.renmerel.tiktik.dev.AppHost.Companion.idleUntil
import com.google.android.material.tabs.TabLayout
import androidx.viewpager2.widget.ViewPager2
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.renmerel.tiktik.widget.sheet.ChargingDialog
import kotlinx.coroutines.isActive
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChargeActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own host and server.
     */
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    /**
     * Returns the page of the tab on screen, which is the only resumed ChargeFragment; first
     * throws if none is resumed.
     */
    private fun ChargeActivity.page(): ChargeFragment =
        supportFragmentManager.fragments.filterIsInstance<ChargeFragment>()
            .first { it.isResumed }

    @Test
    fun tiersFromTheServerAndPickingOneChangesThePrice() {
        val activity = host.launch("/charge?type=0&targetCount=100") as ChargeActivity
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)!!
        // The balances come from the stub server's user: 120 gold and 35 silver.
        assertEquals(listOf("Gold fish", "Silver fish"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals("120", activity.findViewById<TextView>(R.id.gold_view)!!.text.toString())
        assertEquals("35", activity.findViewById<TextView>(R.id.silver_view)!!.text.toString())
        val page = activity.page()
        val list = page.binding.chargeList
        // The tiers arrive asynchronously: type 0 has four tiers and type 1 has three.
        assertTrue(idleUntil { list.adapter!!.itemCount == 4 })
        // The first tier starts selected, so its price shows before any click.
        assertEquals("US$0.99", page.binding.price.text.toString())
        // measure(0, 0) passes UNSPECIFIED specs; the list is laid out so view holders exist for
        // findViewHolderForAdapterPosition.
        list.measure(0, 0); list.layout(0, 0, 480, 800)
        // Clicking the third tier moves both the selection and the price to it.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals("US$9.99", page.binding.price.text.toString())
        assertTrue(page.adapter.data[2].isSelected)

        page.binding.agreement.performClick()
        assertTrue(FlutterBoost.instance().records.last().startsWith("open:webView"))
        // The agreement opens as a web view route whose URL is on the stub server's host.
        assertTrue(FlutterBoost.instance().records.last().contains(host.server.url() + "/in/art/RechargeServiceAgreement"))
    }

    @Test
    fun typeOneOpensTheSilverTab() {
        val activity = host.launch("/charge?type=1") as ChargeActivity
        // type=1 opens the second page (index 1) of the pager.
        assertEquals(1, activity.findViewById<ViewPager2>(R.id.view_pager)!!.currentItem)
        val list = activity.page().binding.chargeList
        assertTrue(idleUntil { list.adapter!!.itemCount == 3 })
    }

    @Test
    fun buyingEndsInTheBillingUnavailableState() {
        val activity = host.launch("/charge?type=0") as ChargeActivity
        val page = activity.page()
        assertTrue(idleUntil { page.adapter.data.size == 4 })
        page.binding.chargeButton.performClick()
        // Runs the work posted by the click before anything is checked.
        ShadowLooper.idleMainLooper()
        // A failed charge shows in the dialog, not as a toast.
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        val dialog = page.childFragmentManager.findFragmentByTag("charging_dialog") as ChargingDialog
        // The dialog first shows the failure with code 3, then it is removed.
        assertTrue(idleUntil { dialog.requireView().findViewById<TextView>(R.id.status)!!.text.toString() == "Charge failed (3)" })
        assertTrue(idleUntil { !dialog.isAdded })
        // This is kotlinx.coroutines' CoroutineScope.isActive, so the dialog's scope has ended
        // once it is gone.
        assertFalse(dialog.isActive)
    }

    @Test
    fun aFirstChargeThatGoesThroughSaysSo() {
        val page = (host.launch("/charge?type=0") as ChargeActivity).page()
        assertTrue(idleUntil { page.adapter.data.size == 4 })
        page.binding.chargeButton.performClick()
        ShadowLooper.idleMainLooper()
        val dialog = page.childFragmentManager.findFragmentByTag("charging_dialog") as ChargingDialog
        // The server marks the purchase as paid before the store reports it, so verification
        // succeeds on the first try.
        host.server.markPaid("t1")
        BillingClient.lastListener.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
            listOf(Purchase(JSONObject().put("orderId", "GPA.t1").put("packageName", "com.isicristob.mirror").put("productId", "gold_fish_60").put("purchaseToken", "t1").toString(), "sig")))
        // The safe calls turn a missing view into the text "null", so the wait simply goes on.
        assertTrue(idleUntil { dialog.view?.findViewById<TextView>(R.id.status)?.text.toString() == "First charge succeeded, reward sent" })
    }

    @Test
    fun anUnknownRouteIsRefusedWithAMessage() {
        assertEquals(null, host.launch("/nowhere?id=1"))
        // The message names only the path; the query is dropped.
        assertEquals("No page for /nowhere", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theLanguageFollowsTheStoredSetting() {
        // The default host is stopped before a second host with Spanish stored is started.
        host.stop()
        val spanish = AppHost(language = "es")
        val activity = spanish.launch("/charge?type=0") as ChargeActivity
        // The app bar title is in Spanish, following the stored language.
        assertEquals("Recargar", activity.findViewById<TextView>(R.id.app_bar_title)!!.text.toString())
        spanish.stop()
    }
}
