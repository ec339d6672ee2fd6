/*
 * Reconnects the VPN to the selected server after the device boots. This happens only when either
 * auto-connect preference is on and VPN consent is already granted. The server lookup and the
 * connect run on an IO coroutine, and goAsync keeps the broadcast open until finish is called.
 */
package com.cynotia.vpn.vpn

import android.content.Context
import android.content.Intent
import android.net.VpnService
import com.cynotia.vpn.repository.ServerRepository
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.SecurePrefs
import unnamed.VpnManager

@AndroidEntryPoint
class BootReceiver : Hilt_BootReceiver() {
    @Inject lateinit var prefs: SecurePrefs
    @Inject lateinit var serverRepository: ServerRepository
    @Inject lateinit var vpnManager: VpnManager
    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (intent.action != Intent.ACTION_BOOT_COMPLETED) return
        val autoBoot = prefs.prefs.getBoolean("auto_connect_boot", false) ||
                       prefs.prefs.getBoolean("auto_connect", false)
        if (!autoBoot) return
        // A non-null consent intent means the user still has to approve the VPN, and a receiver
        // cannot show that prompt, so it stops here.
        if (VpnService.prepare(context) != null) return
        val pendingResult = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try { serverRepository.getSelectedServer()?.let { vpnManager.connect(it) } }
            finally { pendingResult.finish() }
        }
    }
}
