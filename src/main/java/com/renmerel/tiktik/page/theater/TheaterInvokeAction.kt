/*
 * Calls the activity's applyPendingPrivacyToggle when invoked as a no-argument callback.
 */
package com.renmerel.tiktik.page.theater

internal class TheaterInvokeAction(private val activity: TheaterActivity) : () -> Unit {
    override fun invoke() {
        TheaterActivity.applyPendingPrivacyToggle(activity)
    }
}
