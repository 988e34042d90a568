/*
 * Turns a count into short text; null counts as 0, and any value below 1000, negatives included,
 * is printed in full.
 */
package com.renmerel.tiktik.util

import java.util.Locale

/**
 * Short counts for balances and tallies: 999 stays "999", 1200 is "1.2K", 3400000 is "3.4M".
 */
object NumberFormatter {
    @JvmStatic
    fun format(value: Number?): String {
        val n = value?.toLong() ?: 0L
        return when {
            n < 1_000L -> n.toString()
            n < 1_000_000L -> short(n / 1_000.0, "K")
            else -> short(n / 1_000_000.0, "M")
        }
    }

    private fun short(value: Double, unit: String): String {
        // Truncates rather than rounds: 1999 gives 1.999 → 1.9 → "1.9K", and 2000 gives "2.0",
        // which is trimmed to "2K".
        val text = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10)
        return text.removeSuffix(".0") + unit
    }
}
