/*
 * Click handler that asks the profile view model to revoke one device by its deviceId.
 */
package com.cynotia.vpn.ui.profile

import com.cynotia.vpn.network.AppDevice

class RevokeDeviceAction(private val fragment: ProfileFragment, private val device: AppDevice) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.revokeDevice(device.deviceId)
    }
}
