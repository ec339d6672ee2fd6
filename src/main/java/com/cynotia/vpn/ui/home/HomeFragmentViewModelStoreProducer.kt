/*
 * Returns the owner's ViewModelStore, initializing the Lazy owner on the first invoke.
 */
package com.cynotia.vpn.ui.home

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Возвращает ViewModelStore владельца для делегата viewModels.
 */
internal class HomeFragmentViewModelStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
