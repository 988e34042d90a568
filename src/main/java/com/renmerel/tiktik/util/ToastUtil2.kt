/*
 * Shows text as a toast on the application context rather than an activity: short by default, long
 * when asked.
 */
package com.renmerel.tiktik.util

import android.widget.Toast
import com.renmerel.tiktik.GrootApplication

/**
 * Short toasts on the application context.
 */
object ToastUtil2 {
    @JvmStatic
    @JvmOverloads
    fun show(text: String?, long: Boolean = false) {
        Toast.makeText(GrootApplication.globalContext, text, if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showToast(text: String?) = show(text)
}
