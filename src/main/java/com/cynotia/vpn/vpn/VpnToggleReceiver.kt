/*
 * Turns the VPN on or off in response to a broadcast, based on the current state held by
 * CynotiaCoreService. A connected or connecting tunnel is disconnected. An idle or failed one
 * connects to the selected server, or opens MainActivity when no server is selected or VPN consent
 * is still needed. The work runs on an IO coroutine under goAsync, and finish sits in finally so
 * the broadcast completes even if a call throws.
 */
package com.cynotia.vpn.vpn

import android.content.Context
import android.content.Intent
import com.cynotia.vpn.model.VpnState
import com.cynotia.vpn.repository.ServerRepository
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.VpnManager

@AndroidEntryPoint
class VpnToggleReceiver : Hilt_VpnToggleReceiver() {

    companion object {
        const val ACTION_TOGGLE = "com.cynotia.vpn.TOGGLE_VPN"
    }

    @Inject lateinit var serverRepository: ServerRepository
    @Inject lateinit var vpnManager: VpnManager

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        val pendingResult = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Any state not matched in the listed branches falls into the empty else branch,
                // so the broadcast does nothing.
                when (CynotiaCoreService.state) {
                    VpnState.CONNECTED, VpnState.CONNECTING -> vpnManager.disconnect()
                    VpnState.IDLE, VpnState.ERROR -> {
                        if (android.net.VpnService.prepare(context) == null) {
                            val server = serverRepository.getSelectedServer()
                            if (server != null) vpnManager.connect(server)
                            else openApp(context) // открываем приложение как фоллбэк
                        } else {
                            openApp(context) // нужно разрешение — открываем приложение
                        }
                    }
                    else -> {}
                }
            } finally { pendingResult.finish() }
        }
    }

    private fun openApp(context: Context) {
        val intent = Intent(context, com.cynotia.vpn.MainActivity::class.java).apply {
            action = "com.cynotia.vpn.WIDGET_TOGGLE"
            // NEW_TASK is required to start an activity from a receiver's non-activity context,
            // and SINGLE_TOP reuses a MainActivity already on top instead of stacking another.
            flags  = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        context.startActivity(intent)
    }
}
