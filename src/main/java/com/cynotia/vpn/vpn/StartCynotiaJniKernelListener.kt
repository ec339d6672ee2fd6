/*
 * Wraps each kernel callback as a KernelEvent for the service's channel; a null channel drops it,
 * and trySend never suspends.
 */
package com.cynotia.vpn.vpn

import com.cynotia.vpn.CynotiaKernelListener
import unnamed.KernelEvent

class StartCynotiaJniKernelListener(private val service: CynotiaCoreService) : CynotiaKernelListener {
    override fun onEvent(eventType: Int, jsonData: String) {
        service.eventChannel?.trySend(KernelEvent(eventType, jsonData))
    }
}
