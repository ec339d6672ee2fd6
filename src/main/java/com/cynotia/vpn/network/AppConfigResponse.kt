/*
 * Optional update, banner and maintenance info; the device limit defaults to three.
 */
package com.cynotia.vpn.network

data class AppConfigResponse(
    val update: UpdateInfo? = null,
    val banner: BannerInfo? = null,
    val maintenance: MaintenanceInfo? = null,
    val deviceLimitDefault: Int = 3
)
