package com.renmerel.tiktik.util

import android.provider.Settings
import com.renmerel.tiktik.GrootApplication

/**
 * Device and storage facts.
 */
object StorageUtils {
    fun deviceId(): String? =
        Settings.Secure.getString(GrootApplication.globalContext.contentResolver, Settings.Secure.ANDROID_ID) ?: "unknown"
}
