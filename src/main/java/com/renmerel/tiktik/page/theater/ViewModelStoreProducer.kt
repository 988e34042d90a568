/*
 * Returns the ViewModelStore of whatever the owner producer yields, cast to ViewModelStoreOwner;
 * any other object throws ClassCastException.
 */
package com.renmerel.tiktik.page.theater

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(private val ownerProducer: () -> Any) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return (ownerProducer() as ViewModelStoreOwner).viewModelStore
    }
}
