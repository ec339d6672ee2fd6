/*
 * Wraps an owner-producing lambda, calling it again on each invoke without caching.
 */
package com.cynotia.vpn.ui.profile

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProducer(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
