/*
 * Lambda that returns the fragment it was built with.
 */
package com.cynotia.vpn.ui.profile

import androidx.fragment.app.Fragment

class ViewModelFragmentProducer(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
