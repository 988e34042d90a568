/*
 * Wraps the Play Billing client for one-time in-app products. The client connects when it is built
 * and reconnects whenever the service drops. It launches purchases and hears their results in a
 * listener, where each completed purchase is checked with the app server and then consumed.
 * Results reach the UI only as EventBus events, and every step is sent to EventLogger. The order
 * tag from the most recent launch is kept on the client so that later callbacks can log against
 * it.
 */
package com.renmerel.tiktik.billing

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResult
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.querySkuDetails
import com.renmerel.tiktik.GrootApplication
import com.renmerel.tiktik.api.ApiManager
import com.renmerel.tiktik.api.request.InAppVerifyRequest
import com.renmerel.tiktik.api.request.PurchaseData
import com.renmerel.tiktik.plugin.PluginManager
import com.renmerel.tiktik.store.user.UserStore
import com.renmerel.tiktik.util.ChargeErrorEvent
import com.renmerel.tiktik.util.PayResultEvent
import com.renmerel.tiktik.util.PurchaseCancelEvent
import com.renmerel.tiktik.util.PurchaseStateEvent
import com.renmerel.tiktik.util.ToastUtil2
import com.renmerel.tiktik.util.Logger
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.log.EventLogger
import com.isicristob.mirror.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * Holds at most one GooglePayClient for the whole process, created lazily by init or getClient.
 */
object GooglePay {
    private const val TAG = "GooglePay"

    private var client: GooglePayClient? = null

    /**
     * When no client exists yet, this builds one from the application context, so callers do not
     * need to call init first.
     */
    fun getClient(): GooglePayClient? {
        Logger.d(TAG, "getClient")
        if (client == null) {
            init(GrootApplication.getContext())
            return client
        }
        return client
    }

    /**
     * Calling this more than once does nothing after the first time, so an existing client and its
     * billing connection are kept.
     */
    fun init(context: Context) {
        Logger.d(TAG, "setup")
        if (client == null) {
            client = GooglePayClient(context)
        }
    }

    /**
     * MainScope delegation means launch runs on the main dispatcher, and blocking billing calls
     * are moved to IO with withContext. Property initializers and the init block run in the order
     * they are written. This is why purchasesListener is assigned before billingClient is built,
     * and why connect() runs only after both exist.
     */
    class GooglePayClient(context: Context) : CoroutineScope by MainScope() {

        val tag = "GooglePayClient"
        /**
         * Set by launchBilling and read by the purchase listener. Results that arrive later are
         * therefore logged against the tag of the most recent launch.
         */
        var orderTag: String? = null
            private set
        /**
         * Sku of the last launch that started successfully, used as the last fallback product id
         * in logPurchaseDetail.
         */
        private var productId: String? = null

        /**
         * Called by the billing library for every purchase result. It logs each purchase, then
         * picks one event for the UI: OK with purchases goes to verify and consume, USER_CANCELED
         * posts a cancel event, and any other code posts a charge error.
         */
        private val purchasesListener = PurchasesUpdatedListener { billingResult, purchases ->
            Logger.d(tag, "billingResult --> $billingResult")
            purchases?.forEach {
                Logger.d(tag, "purchases --> $it")
            }
            // When no user is logged in, the callback ends here, with no detail logging and no
            // event posted.
            if (!UserStore.isLogin()) return@PurchasesUpdatedListener
            if (purchases != null) {
                purchases.forEach {
                    logPurchaseDetail(
                        it,
                        billingResult.responseCode == BillingClient.BillingResponseCode.OK,
                        "billingResult:$billingResult purchaseState:${it.purchaseState}",
                        orderTag = orderTag
                    )
                }
            } else {
                logPurchaseDetail(
                    null,
                    billingResult.responseCode == BillingClient.BillingResponseCode.OK,
                    "billingResult:$billingResult",
                    orderTag = orderTag
                )
            }
            // An OK code with a null purchase list posts neither a success event nor a cancel
            // event, so it falls to the charge error branch.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                launch {
                    purchases.forEach {
                        // A pending purchase is not verified or consumed here; a state event is
                        // posted and the loop goes on to the next purchase.
                        if (it.purchaseState == Purchase.PurchaseState.PENDING) {
                            EventBus.getDefault().post(PurchaseStateEvent())
                            logPurchaseDetail(
                                it,
                                false,
                                "purchaseState ${it.purchaseState}",
                                null,
                                orderTag = orderTag
                            )
                            return@forEach
                        }
                        // Each purchase posts its own success or error event, so a batch of two
                        // purchases yields two events.
                        val response: ConsumeResult? = handlePurchase(it)
                        if (response?.billingResult?.responseCode == BillingClient.BillingResponseCode.OK) {
                            EventBus.getDefault()
                                .post(PayResultEvent(UserStore.getUserInfo()?.getUserWallet()?.isVip() == true))
                            PluginManager.getInstance().refresh()
                        } else {
                            EventBus.getDefault().post(ChargeErrorEvent(response?.billingResult?.responseCode ?: 0))
                        }
                    }
                }
            } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                EventBus.getDefault().post(PurchaseCancelEvent())
            } else {
                EventBus.getDefault().post(ChargeErrorEvent(billingResult.responseCode ?: 0))
            }
        }
        /**
         * enablePendingPurchases lets PENDING purchases arrive in the listener, which handles them
         * separately.
         */
        private var billingClient = BillingClient.newBuilder(context)
            .setListener(purchasesListener)
            .enablePendingPurchases()
            .build()


        init {
            connect()
        }

        /**
         * On any disconnect the client calls connect() again at once. A successful setup also
         * replays past purchases, so unconsumed purchases are picked up each time the connection
         * is made.
         */
        private fun connect() {
            Logger.d(tag, "connect")
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingServiceDisconnected() {
                    Logger.d(tag, "onBillingServiceDisconnected reconnect")
                    connect()
                }

                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    Logger.d(
                        tag,
                        "onBillingSetupFinished debugMessage ${billingResult.debugMessage} responseCode ${billingResult.responseCode}"
                    )
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        queryAndHandlePurchase()
                    }
                }
            })
        }

        /**
         * The query runs on IO and its result is returned unchanged. An empty or null sku list is
         * only logged, so callers must check skuDetailsList themselves.
         */
        suspend fun queryProductDetails(ids: MutableList<String>): SkuDetailsResult {
            Logger.d(tag, "queryProductDetails $ids")
            val params = SkuDetailsParams.newBuilder()
            params.setSkusList(ids).setType(BillingClient.SkuType.INAPP)
            return withContext(Dispatchers.IO) {
                val productDetailsResult = billingClient.querySkuDetails(params.build())
                val products = productDetailsResult.skuDetailsList
                if (products.isNullOrEmpty()) {
                    Logger.d(tag, "product --> empty")
                } else {
                    products.forEach {
                        Logger.d(tag, "product --> $it")
                    }
                }
                productDetailsResult
            }
        }

        /**
         * Returns true only when launchBillingFlow reports 0, the OK code. This means the purchase
         * sheet opened, not that anything was bought; the outcome arrives later in
         * purchasesListener.
         */
        @Suppress("NAME_SHADOWING")
        fun launchBilling(activity: Activity?, p: SkuDetails?, orderTag: String?): Boolean {
            var result = false
            if (p != null && activity != null) {
                Logger.d(tag, "launchBilling")
                this.orderTag = orderTag
                val billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(p).build()
                val responseCode = billingClient.launchBillingFlow(activity, billingFlowParams).responseCode
                // Shows a toast for the error codes listed in showChargeError; OK and codes not in
                // that list show nothing.
                showChargeError(responseCode)

                result = responseCode == 0
                if (!result) {
                    logPurchaseDetail(
                        null, false,
                        "responseCode:$responseCode",
                        productDetails = p,
                        orderTag = orderTag
                    )
                } else {
                    // Kept only on success, so a failed launch does not replace the product id
                    // used by later logs.
                    productId = p.sku
                }
                return result
            }
            // Reached when the activity or the sku details are null. Nothing is launched, orderTag
            // is left as it was, and false is returned.
            Logger.d(tag, "launchBilling null")
            ToastUtil2.show("${ViewUtils.getString(R.string.charging_error)} (6)")
            return result
        }

        /**
         * 查询历史购买数据
         */
        fun queryAndHandlePurchase() {
            // Replays purchases the store still reports as owned, for example ones bought while
            // the app was closed, through the same verify and consume path.
            if (!UserStore.isLogin()) return
            Logger.d(tag, "queryAndHandlePurchase")
            launch {
                val purchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
                val list = purchases.purchasesList
                Logger.d(tag, "queryAndHandlePurchase purchasesResult ${list.size}")
                var response: ConsumeResult? = null
                // Every purchase is handled, but only the last non-null consume result decides
                // which single event is posted after the loop.
                list.forEach {
                    val result = handlePurchase(it)
                    if (result != null) {
                        response = result
                    }
                }
                if (response?.billingResult?.responseCode == BillingClient.BillingResponseCode.OK) {
                    EventBus.getDefault()
                        .post(PayResultEvent(UserStore.getUserInfo()?.getUserWallet()?.isVip() == true))
                    PluginManager.getInstance().refresh()
                } else {
                    EventBus.getDefault().post(ChargeErrorEvent(response?.billingResult?.responseCode ?: 0))
                }
            }
        }

        /**
         * Returns null when no user is logged in, when the purchase is not PURCHASED, when it has
         * no skus, when verification fails every try, or when an exception is thrown. A
         * ConsumeResult is returned only after the server has accepted the purchase.
         */
        private suspend fun handlePurchase(purchase: Purchase): ConsumeResult? {
            Logger.d(
                tag,
                "handlePurchase  ${purchase.purchaseState} $purchase"
            )
            if (!UserStore.isLogin()) return null
            if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) return null
            // This check is needed because googleInAppVerifyRequest reads skus[0].
            if (purchase.skus.isEmpty()) return null
            Logger.d(tag, "handlePurchase orderId ${purchase.orderId}")
            var consumeResult: ConsumeResult? = null
            try {
                ApiManager.getApiService().run {
                    // Verify with the server, trying up to three times
                    var result = googleInAppVerifyRequest(purchase)
                    var index = 1
                    // Makes at most three calls in all. If the first call fails, index becomes 2
                    // and the second call is made. If that fails, index becomes 3 and the third
                    // call is made. If the third also fails, index >= 3 ends the loop.
                    while (true) {
                        Logger.d(tag, "handlePurchase googleInAppVerifyRequest result:$result")
                        if (result == "00000") break
                        if (index >= 3) {
                            break
                        }
                        index++
                        result = googleInAppVerifyRequest(purchase)
                    }
                    // Consuming happens only after verification, so a purchase that fails
                    // verification stays owned and is seen again by queryAndHandlePurchase on the
                    // next connection.
                    if (result == "00000") {
                        val consumePurchaseParams =
                            ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                        Logger.d(tag, "handlePurchase consumePurchase ${purchase.purchaseToken}")
                        consumeResult = withContext(Dispatchers.IO) {
                            val response = billingClient.consumePurchase(consumePurchaseParams)
                            logPurchase(
                                purchase,
                                response.billingResult.responseCode == BillingClient.BillingResponseCode.OK
                            )
                            response
                        }
                    } else {
                        logPurchase(purchase, false, "请求失败 $result")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            Logger.d(tag, "handlePurchase consumeResult ${consumeResult}")
            return consumeResult
        }

        /**
         * The product id falls back in order: the purchase's skus joined with commas, such as
         * "a,b", then the sku of the given details, then the productId stored at the last launch.
         */
        private fun logPurchaseDetail(
            purchase: Purchase?,
            allow: Boolean,
            error: String? = null,
            productDetails: SkuDetails? = null,
            orderTag: String?
        ) {
            val productIdDetail =
                purchase?.skus?.joinToString(",") ?: productDetails?.sku ?: this.productId

            EventLogger.logPurchaseDetail(
                productIdDetail,
                purchase?.orderId,
                allow, error, orderTag
            )
        }

        /**
         * Logs the result of server verification and consume for one purchase, with the skus
         * joined by commas as its product id.
         */
        private fun logPurchase(
            purchase: Purchase?,
            allow: Boolean,
            error: String? = null
        ) {
            val productId = purchase?.skus?.joinToString(",")

            EventLogger.logPurchase(productId, purchase?.orderId, allow, error)
        }

        /**
         * Maps a launch response code to a toast. The cancel code gets its own message, and the
         * other listed codes show the generic error text followed by the numeric code in brackets.
         */
        private fun showChargeError(responseCode: Int) {
            when (responseCode) {
                BillingClient.BillingResponseCode.USER_CANCELED -> {
                    ToastUtil2.show(ViewUtils.getString(R.string.charging_cancelled))
                }
                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
                BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
                BillingClient.BillingResponseCode.DEVELOPER_ERROR,
                BillingClient.BillingResponseCode.ERROR,
                BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED,
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED,
                BillingClient.BillingResponseCode.ITEM_NOT_OWNED,
                BillingClient.BillingResponseCode.ITEM_UNAVAILABLE,
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
                BillingClient.BillingResponseCode.SERVICE_TIMEOUT ->
                    ToastUtil2.show("${ViewUtils.getString(R.string.charging_error)} ($responseCode)")
            }
        }

        /**
         * Returns the success marker "00000" when the verify call returns without throwing. On
         * failure it returns the exception message and cause, and handlePurchase passes that text
         * into logPurchase as the error.
         */
        private suspend fun googleInAppVerifyRequest(purchase: Purchase): String {
            var message: String = ""
            try {
                ApiManager.getApiService().googleInAppVerify(
                    InAppVerifyRequest(
                        purchase.originalJson, purchase.signature, "google_pay_pri", PurchaseData(
                            purchase.orderId,
                            purchase.packageName,
                            purchase.skus[0],
                            purchase.purchaseState,
                            purchase.purchaseTime,
                            purchase.purchaseToken
                        )
                    )
                )
                Logger.d(tag, "handlePurchase request success")
                message = "00000"
            } catch (e: Exception) {
                e.printStackTrace()
                val verifyMsg = e.message
                Logger.d(tag, "${e.message}")
                // E0005 from the server counts as a successful verification
                message =
                    if (verifyMsg != null && verifyMsg.contains("E0005")) "00000" else "${e.message} ${e.cause}"
            }
            return message
        }

    }
}
