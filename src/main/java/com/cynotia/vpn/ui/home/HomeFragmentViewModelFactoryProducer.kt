/*
 * Supplies the ViewModelProvider.Factory for a lazily resolved owner. When the owner implements
 * HasDefaultViewModelProviderFactory, invoke returns the owner's default factory. Otherwise it
 * returns the default factory of the fragment passed in. Reading ownerDelegate.value initializes
 * the Lazy owner, so that owner must be reachable when invoke runs.
 */
package com.cynotia.vpn.ui.home

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Возвращает фабрику ViewModel для делегата viewModels: фабрику владельца,
 * иначе фабрику самого фрагмента.
 */
internal class HomeFragmentViewModelFactoryProducer(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        val factoryPromise = ownerDelegate.value.let {
            if (it is HasDefaultViewModelProviderFactory) {
                it.defaultViewModelProviderFactory
            } else {
                fragment.defaultViewModelProviderFactory
            }
        }
        return factoryPromise
    }
}
