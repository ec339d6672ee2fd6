/*
 * Logs the user out through the fragment's view model, then opens the login screen.
 */
package com.cynotia.vpn.ui.profile

import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import com.cynotia.vpn.R

class LogoutAction(private val fragment: ProfileFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.logout()
        fragment.findNavController().navigate(R.id.loginFragment, null, navOptions {
            // Popping the whole graph inclusively empties the back stack, so Back cannot return
            // here.
            popUpTo(R.id.nav_graph) { inclusive = true }
        })
    }
}
