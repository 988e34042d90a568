// Stand-in for the ad services (the ad SDK behind AdView / RewardAdManager and the ad policy of
// AdManager2), which are not rebuilt here. Only the members the player layers call; no ad ever
// fills: loads report failure, the policy answers "no ad", a reward is never granted.
package com.renmerel.tiktik.ad

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

enum class AdType {
    adPlayPause
}

object AdManager2 {
    /** Load failures reported per ad type. */
    val failures = mutableMapOf<AdType, Int>()

    suspend fun shouldShowAd(type: AdType): Boolean = shouldShowAd(type, true)

    suspend fun shouldShowAd(type: AdType, checkLoaded: Boolean): Boolean = false

    /** Whether an episode needs a rewarded ad first: never, without an ad service. */
    suspend fun checkAd(): Boolean? = false

    fun onLoadFailed(type: AdType) {
        failures[type] = (failures[type] ?: 0) + 1
    }
}

class AdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface AdListener2 {
        fun onAdLoadDone(success: Boolean)
        fun close()
    }

    private var placeHolder: View? = null
    private var listener: AdListener2? = null

    fun getPlaceHolder(): View? = placeHolder

    fun setPlaceHolder(view: View) {
        placeHolder?.let { removeView(it) }
        placeHolder = view
        addView(view)
    }

    fun setAdListener(listener: AdListener2) {
        this.listener = listener
    }

    /** No fill: the listener hears that the load failed. */
    fun loadAd(adUnitId: String) {
        Handler(Looper.getMainLooper()).post { listener?.onAdLoadDone(false) }
    }

    /** Nothing loaded, so the placeholder stays. */
    fun showAd() {}
}

object RewardAdManager {
    interface RewardAdCallback {
        fun onRewardResult(success: Boolean)
        fun close()
    }

    /** No fill: no reward, then closed. */
    fun showAd(activity: Activity, callback: RewardAdCallback) {
        callback.onRewardResult(false)
        callback.close()
    }
}
