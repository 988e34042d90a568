/*
 * Reads the sticky ACTION_BATTERY_CHANGED intent by registering a null receiver, which returns the
 * last broadcast without subscribing; each call reads it afresh.
 */
package com.renmerel.tiktik.util

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import com.renmerel.tiktik.GrootApplication

/**
 * Battery level and charging state, from the sticky battery broadcast.
 */
object BatteryUtil {
    private fun status(): Intent? =
        GrootApplication.globalContext.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))

    /** Level in percent (0..100), 0 when unknown. */
    fun getLevel(): Int {
        val intent = status() ?: return 0
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
        // Example: level 45 of scale 50 gives 90; a missing level (-1) or a non-positive scale
        // gives 0.
        return if (level < 0 || scale <= 0) 0 else level * 100 / scale
    }

    fun isCharging(): Boolean {
        // A missing intent or status becomes -1, which counts as not charging.
        val status = status()?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
    }
}
