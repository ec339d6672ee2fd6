/*
 * Wires four Home buttons: the scan button starts QrScanActivity through the fragment's
 * qrLauncher, and the other three navigate by destination id with the fragment's NavController.
 */
package com.cynotia.vpn.ui.home

import android.content.Intent
import androidx.navigation.fragment.findNavController
import com.cynotia.vpn.R
import com.cynotia.vpn.databinding.FragmentHomeBinding
import com.cynotia.vpn.ui.scan.QrScanActivity

/**
 * Home's entries to the screens only Home opens: the QR scanner (its link comes back through
 * qrLauncher, or through PendingLinkHolder.pendingLink), stats, speed test and active connections.
 */
internal fun HomeFragment.bindToolEntries(b: FragmentHomeBinding) {
    // requireContext throws if the fragment is detached, so this listener relies on taps arriving
    // only while the fragment is attached.
    b.btnScanQr.setOnClickListener { qrLauncher.launch(Intent(requireContext(), QrScanActivity::class.java)) }
    b.btnStats.setOnClickListener { findNavController().navigate(R.id.statsFragment) }
    b.btnSpeedTest.setOnClickListener { findNavController().navigate(R.id.speedTestFragment) }
    b.btnConnections.setOnClickListener { findNavController().navigate(R.id.activeConnectionsFragment) }
}
