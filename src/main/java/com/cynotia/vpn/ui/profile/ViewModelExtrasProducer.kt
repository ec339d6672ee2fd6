/*
 * Supplies CreationExtras for creating a view model. It uses an explicit producer when one is
 * present, otherwise the owner's default extras, or empty extras when the owner lacks a default
 * factory.
 */
package com.cynotia.vpn.ui.profile

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelExtrasProducer(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> CreationExtras {
    private val extrasProducer: (() -> CreationExtras)? = null

    override fun invoke(): CreationExtras {
        val extrasProducer = extrasProducer
        return when {
            extrasProducer != null -> extrasProducer()
            else -> {
                // The lazy owner is resolved only when extras are first requested.
                val owner = ownerDelegate.value
                (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            }
        }
    }
}
