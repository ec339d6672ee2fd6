package com.cynotia.vpn.vpn

/**
 * При блокировке экрана — полное выключение VPN через `stopVpn()`.
 */
internal suspend fun CynotiaCoreService.stopVpnOnScreenLock() {
    // Shuts the whole VPN down, unlike the relay reset done on screen-on.
    stopVpn()
}
