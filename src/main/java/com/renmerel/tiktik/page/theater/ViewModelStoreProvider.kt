/*
 * Returns the activity's viewModelStore on each invocation, reading it at call time rather than
 * capturing it at construction.
 */
package com.renmerel.tiktik.page.theater

import androidx.lifecycle.ViewModelStore
import androidx.activity.ComponentActivity

class ViewModelStoreProvider(
    private val activity: ComponentActivity,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
