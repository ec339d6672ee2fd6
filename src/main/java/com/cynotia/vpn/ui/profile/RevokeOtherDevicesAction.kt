/*
 * Click handler delegating to the view model's revokeOtherDevices call.
 */
package com.cynotia.vpn.ui.profile

class RevokeOtherDevicesAction(private val fragment: ProfileFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.revokeOtherDevices()
    }
}
