/*
 * Supplier that returns the wrapped fragment itself on each call.
 */
package com.cynotia.vpn.ui.home

import androidx.fragment.app.Fragment

class ViewModelsFragmentProducer(private val fragment: Fragment) : () -> Any {
    override fun invoke(): Any {
        return fragment
    }
}
