/*
 * Forwards a back press to the activity's exitRoom and holds no other state.
 */
package com.renmerel.tiktik.page.theater

internal class BackPressCoroutine(private val activity: TheaterActivity) {
    fun run() {
        activity.exitRoom()
    }
}
