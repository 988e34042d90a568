/*
 * Checks what the app does when the store reports a purchase, fed straight to the billing listener
 * against the stub server. A paid purchase is verified once, raises the balance from 120 to 180
 * and posts a refresh. An unpaid one is verified three times and ends in an error, with the
 * balance unchanged. A repeated token counts as done without a second credit, and a signed-out
 * user's purchases are never sent.
 */
package com.renmerel.tiktik.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.idlefish.flutterboost.FlutterBoost
import com.renmerel.tiktik.dev.AppHost
import com.renmerel.tiktik.dev.AppHost.Companion.idleUntil
import com.renmerel.tiktik.util.ChargeErrorEvent
import com.renmerel.tiktik.util.PayResultEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** Purchases reported by the store (delivered here by test code alone) are verified, consumed and announced. */
@RunWith(RobolectricTestRunner::class)
class GooglePayTest {
    /**
     * This is a var because the signed-out test replaces it with a host that has no user.
     */
    private var host = AppHost()
    private val events = mutableListOf<Any>()

    @Subscribe
    fun on(event: PayResultEvent) { events.add(event) }

    @Subscribe
    fun on(event: ChargeErrorEvent) { events.add(event) }

    @Before
    fun listen() {
        // The billing client is built and its main-looper work is run before any test delivers a
        // purchase.
        GooglePay.getClient()
        ShadowLooper.idleMainLooper()
        EventBus.getDefault().register(this)
    }

    @After
    fun stop() {
        // EventBus's default bus is shared, so unregistering keeps later events out of this
        // instance's list.
        EventBus.getDefault().unregister(this)
        host.stop()
    }

    private fun purchased(token: String) = Purchase(
        JSONObject().put("orderId", "GPA.$token").put("packageName", "com.isicristob.mirror")
            .put("productId", "gold_fish_60").put("purchaseTime", 1L).put("purchaseToken", token).toString(), "sig")

    private fun deliver(purchase: Purchase) {
        val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
        // Calls the last registered purchase listener as if the store had reported OK.
        BillingClient.lastListener.onPurchasesUpdated(ok, listOf(purchase))
    }

    @Test
    fun aPaidPurchaseIsVerifiedConsumedAndAnnounced() {
        host.server.markPaid("t1")
        deliver(purchased("t1"))
        assertTrue(idleUntil { events.isNotEmpty() })
        assertTrue(events.single() is PayResultEvent)
        // The starting balance is 120 (see the unpaid test), so a gold_fish_60 purchase adds 60.
        assertEquals(180, host.server.goldCoins("token-mia"))
        assertEquals(1, host.server.verifyAttempts("t1"))
        assertTrue(FlutterBoost.instance().records.contains("event:refresh {}"))
    }

    @Test
    fun anUnpaidPurchaseIsTriedThreeTimesThenReportedAsAnError() {
        deliver(purchased("t2"))
        assertTrue(idleUntil { events.isNotEmpty() })
        assertEquals(0, (events.single() as ChargeErrorEvent).code)
        assertEquals(3, host.server.verifyAttempts("t2"))
        assertEquals(120, host.server.goldCoins("token-mia"))
    }

    @Test
    fun alreadyVerifiedCountsAsDone() {
        host.server.markPaid("t3")
        deliver(purchased("t3"))
        assertTrue(idleUntil { events.size == 1 })
        deliver(purchased("t3"))
        assertTrue(idleUntil { events.size == 2 })
        assertTrue(events[1] is PayResultEvent)
        // The second delivery is verified once more, but the balance stays at 180, so it is not
        // credited twice.
        assertEquals(2, host.server.verifyAttempts("t3"))
        assertEquals(180, host.server.goldCoins("token-mia"))
    }

    @Test
    fun purchasesOfASignedOutUserAreLeftAlone() {
        host.stop()
        host = AppHost(userToken = null)
        host.server.markPaid("t4")
        deliver(purchased("t4"))
        // The result is ignored because nothing should arrive, so this waits out the full 20000 ms
        // timeout.
        idleUntil { events.isNotEmpty() }
        assertEquals(listOf<Any>(), events)
        assertEquals(0, host.server.verifyAttempts("t4"))
    }
}
