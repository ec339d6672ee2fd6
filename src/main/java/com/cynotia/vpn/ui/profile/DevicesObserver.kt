/*
 * Forwards each received devices response to the profile fragment for rendering.
 */
package com.cynotia.vpn.ui.profile

import com.cynotia.vpn.network.DevicesResponse

class DevicesObserver(private val fragment: ProfileFragment) {
    suspend fun invoke(devices: DevicesResponse) {
        fragment.renderDevices(devices)
    }
}
