/*
 * Reads the device's Android ID, turns a timestamp into a chat time label, and reports and formats
 * the free space in the app's files directory. All of it goes through GrootApplication's global
 * context, and the object keeps no state.
 */
package com.renmerel.tiktik.util

import android.provider.Settings
import com.renmerel.tiktik.GrootApplication

/**
 * Device and storage facts.
 */
object StorageUtils {
    /**
     * A null from the secure setting becomes "unknown", so this never returns null despite the
     * nullable type.
     */
    fun deviceId(): String? =
        Settings.Secure.getString(GrootApplication.globalContext.contentResolver, Settings.Secure.ANDROID_ID) ?: "unknown"

    /** A chat time label: "HH:mm" today, else "MM-dd HH:mm". */
    @JvmStatic
    fun formatTime(time: Long): String {
        val now = java.util.Calendar.getInstance()
        val then = java.util.Calendar.getInstance().apply { timeInMillis = time }
        // Same day means equal year and equal day-of-year in the default time zone. Comparing
        // day-of-year alone would also match the same date a year apart.
        val sameDay = now.get(java.util.Calendar.YEAR) == then.get(java.util.Calendar.YEAR) &&
            now.get(java.util.Calendar.DAY_OF_YEAR) == then.get(java.util.Calendar.DAY_OF_YEAR)
        val pattern = if (sameDay) "HH:mm" else "MM-dd HH:mm"
        return java.text.SimpleDateFormat(pattern, java.util.Locale.getDefault()).format(java.util.Date(time))
    }

    /** Bytes free for the app's files. */
    fun availableSpace(): Long = GrootApplication.globalContext.filesDir.usableSpace

    /** [bytes] as "1.5 GB", "20.0 MB", "512 KB" or "10 B". */
    fun formatSize(bytes: Long): String = when {
        // The thresholds are binary: 1 shl 30 = 1073741824 bytes per GB, so 1610612736 bytes gives
        // "1.5 GB". Locale.US keeps the decimal separator a dot.
        bytes >= 1L shl 30 -> String.format(java.util.Locale.US, "%.1f GB", bytes / (1L shl 30).toDouble())
        bytes >= 1L shl 20 -> String.format(java.util.Locale.US, "%.1f MB", bytes / (1L shl 20).toDouble())
        // The shift drops the remainder, so 1536 bytes gives "1 KB".
        bytes >= 1L shl 10 -> "${bytes shr 10} KB"
        else -> "$bytes B"
    }
}
