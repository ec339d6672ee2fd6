package com.cynotia.vpn.ui.home

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import unnamed.DialogAction

/**
 * Возвращает ViewModelStore владельца для делегата viewModels.
 */
internal class HomeFragmentViewModelStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : DialogAction {
    /**
     * Reading the lazy owner here delays its creation until the store is first requested.
     */
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
