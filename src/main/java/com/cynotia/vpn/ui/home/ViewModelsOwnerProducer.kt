/*
 * Returns the producer's fragment cast to ViewModelStoreOwner; the cast throws if it isn't one.
 */
package com.cynotia.vpn.ui.home

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelsOwnerProducer(private val ownerProducer: ViewModelsFragmentProducer) : () -> Any {
    override fun invoke(): Any {
        return ownerProducer.invoke() as ViewModelStoreOwner
    }
}
