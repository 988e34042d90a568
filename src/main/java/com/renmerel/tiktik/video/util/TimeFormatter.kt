/*
 * Turns millisecond values into clock text; the pair form uses one layout for both values so they
 * line up.
 */
package com.renmerel.tiktik.video.util

import java.util.Locale

/**
 * Position and duration as "mm:ss / mm:ss", or "h:mm:ss / h:mm:ss" once the duration reaches an
 * hour.
 */
object TimeFormatter {
    fun format(position: Long, duration: Long): String {
        // Either value reaching an hour switches both: 3723000 and 4000000 give 1:02:03 / 1:06:40.
        val withHours = duration >= 3_600_000L || position >= 3_600_000L
        return "${format(position, withHours)} / ${format(duration, withHours)}"
    }

    fun format(millis: Long, withHours: Boolean): String {
        val totalSeconds = (if (millis < 0) 0 else millis) / 1000
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        return if (withHours) {
            String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
        } else {
            // Minutes are not wrapped here: 3723000 gives 62:03.
            String.format(Locale.US, "%02d:%02d", totalSeconds / 60, seconds)
        }
    }
}
