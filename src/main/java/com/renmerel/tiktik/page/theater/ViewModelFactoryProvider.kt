/*
 * Returns the activity's defaultViewModelProviderFactory on each invocation, reading it at call
 * time rather than at construction.
 */
package com.renmerel.tiktik.page.theater

import androidx.lifecycle.ViewModelProvider
import androidx.activity.ComponentActivity

class ViewModelFactoryProvider(
    private val activity: ComponentActivity,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
