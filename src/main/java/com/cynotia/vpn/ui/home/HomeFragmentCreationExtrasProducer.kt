/*
 * Supplies CreationExtras for a lazily resolved ViewModelStoreOwner. extrasProducer is a val set
 * to null, so invoke always falls through to the owner. It uses defaultViewModelCreationExtras
 * when the owner implements HasDefaultViewModelProviderFactory, and CreationExtras.Empty
 * otherwise. Reading ownerDelegate.value initializes the Lazy owner.
 */
package com.cynotia.vpn.ui.home

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Возвращает CreationExtras для делегата viewModels: из extrasProducer, иначе
 * значения владельца по умолчанию, иначе пустые.
 */
internal class HomeFragmentCreationExtrasProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {
    private val extrasProducer: (() -> CreationExtras)? = null

    override fun invoke(): CreationExtras {
        val callDefaultProducer = extrasProducer?.invoke()
        return callDefaultProducer ?: if (ownerDelegate.value.let { it is HasDefaultViewModelProviderFactory }) {
            (ownerDelegate.value as HasDefaultViewModelProviderFactory).defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    }
}
