/*
 * Holds a single message string, which is empty unless one is passed in.
 */
package com.cynotia.vpn.network

data class MaintenanceInfo(val message: String = "")
