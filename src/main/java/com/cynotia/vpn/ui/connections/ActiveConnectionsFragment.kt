/*
 * Shows a live list of sockets read from the kernel's /proc/net tables, filtered to one subnet and
 * refreshed every two seconds while the fragment's view exists. onCreateView builds the binding by
 * hand, and onViewCreated wires the list and back button before starting the refresh loop. The
 * loop reads the four files off the main thread, turning each row into a NetConnection through
 * parseAddr and decodeState, then updates the adapter and the stats line on the main thread.
 * onDestroyView cancels the loop and drops the binding, so the binding is usable only between
 * those two callbacks.
 */
package com.cynotia.vpn.ui.connections

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.cynotia.vpn.R
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.net.InetAddress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ConnectionsAdapter
import unnamed.ConnectionsBinding
import unnamed.NetConnection

@AndroidEntryPoint
class ActiveConnectionsFragment : Hilt_ActiveConnectionsFragment() {

    private var _binding: ConnectionsBinding? = null
    /**
     * Throws if read before onCreateView sets _binding or after onDestroyView clears it.
     */
    private val binding get() = _binding!!
    /**
     * Created with the fragment rather than the view, so it starts empty and outlives each view
     * recreation.
     */
    private val adapter = ConnectionsAdapter().apply { items = emptyList() }
    private var updateJob: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): LinearLayout {
        val view = inflater.inflate(R.layout.fragment_connections, container, false)
        // Look up each required child view; the id of the first missing one is reported
        var missingId = R.id.btn_back
        val btnBack = ViewBindings.findChildViewById<ImageButton>(view, R.id.btn_back)
        if (btnBack != null) {
            missingId = R.id.rvConnections
            val rvConnections = ViewBindings.findChildViewById<RecyclerView>(view, R.id.rvConnections)
            if (rvConnections != null) {
                missingId = R.id.tvStats
                val tvStats = ViewBindings.findChildViewById<TextView>(view, R.id.tvStats)
                if (tvStats != null) {
                    // Assumes the layout's root is a LinearLayout; any other root type fails this
                    // cast.
                    val root = view as LinearLayout
                    _binding = ConnectionsBinding(root, btnBack, rvConnections, tvStats)
                    return root
                }
            }
        }
        // The id is turned into its resource name only to make the exception message readable.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rvConnections.layoutManager = LinearLayoutManager(context)
        binding.rvConnections.adapter = adapter

        binding.btnBack.setOnClickListener { 
            findNavController().navigateUp() 
        }

        startUpdates()
    }

    private fun startUpdates() {
        updateJob = viewLifecycleOwner.lifecycleScope.launch {
            // delay below is a suspension point, so cancelling the job ends the loop there rather
            // than only at this check.
            while (isActive) {
                val currentData = withContext(Dispatchers.IO) {
                    val connections = mutableListOf<NetConnection>()
                    connections.addAll(parseNetFile("/proc/net/tcp", "TCP"))
                    connections.addAll(parseNetFile("/proc/net/tcp6", "TCP6"))
                    connections.addAll(parseNetFile("/proc/net/udp", "UDP"))
                    connections.addAll(parseNetFile("/proc/net/udp6", "UDP6"))
                    // This is a plain substring test on the formatted address text. The system property
                    // cynotia.connections.subnet sets another subnet (tests: loopback).
                    val subnet = System.getProperty("cynotia.connections.subnet", "10.88.0")
                    connections.filter { it.localAddress.contains(subnet) || it.remoteAddress.contains(subnet) }
                }
                
                // The adapter is replaced and fully redrawn only when the new list differs, which
                // avoids a redraw every two seconds on unchanged data.
                if (currentData != adapter.items) {
                    adapter.items = currentData
                    adapter.notifyDataSetChanged()
                }
                // Back on the main thread after withContext; contains() means TCP6 rows count as
                // TCP and UDP6 rows as UDP.
                binding.tvStats.text = "TCP: ${currentData.count { it.protocol.contains("TCP") }} | UDP: ${currentData.count { it.protocol.contains("UDP") }}"
                
                delay(2000)
            }
        }
    }

    private fun parseNetFile(path: String, protocol: String): List<NetConnection> {
        val file = File(path)
        if (!file.exists()) {
            return emptyList()
        }

        val list = mutableListOf<NetConnection>()
        try {
            // If any row throws, reading stops and the rows parsed so far are still returned.
            file.useLines { lines ->
                lines.forEachIndexed { _, line ->
                    val parts = line.trim().split("\\s+".toRegex())
                    if (parts.size >= 4) {
                        val local = parseAddr(parts[1])
                        val remote = parseAddr(parts[2])
                        val state = decodeState(parts[3])

                        if (local != null && remote != null) {
                            list.add(
                                NetConnection(
                                    protocol,
                                    local.first,
                                    local.second,
                                    remote.first,
                                    remote.second,
                                    state
                                )
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Ignore errors reading /proc/net files
        }
        return list
    }

    /**
     * Returns null only when the text lacks exactly one colon; an unrecognised address length
     * still yields a pair with "[?]" and the port.
     */
    private fun parseAddr(hex: String): Pair<String, Int>? {
        val parts = hex.split(":")
        if (parts.size != 2) return null
        val rawAddr = parts[0]
        val port = parts[1].toInt(16)

        val ip = when {
            rawAddr.length == 8 -> {
                val b1 = rawAddr.substring(6, 8).toInt(16)
                val b2 = rawAddr.substring(4, 6).toInt(16)
                val b3 = rawAddr.substring(2, 4).toInt(16)
                val b4 = rawAddr.substring(0, 2).toInt(16)
                "$b1.$b2.$b3.$b4"
            }
            // IPv6 is four 8-character words, each with its four bytes reversed the same way as
            // IPv4 before the 16 bytes are rebuilt into an address.
            rawAddr.length == 32 -> {
                try {
                    val ipBytes = ByteArray(16)
                    for (i in 0..3) {
                        val part = rawAddr.substring(i * 8, i * 8 + 8)
                        ipBytes[i * 4] = part.substring(6, 8).toInt(16).toByte()
                        ipBytes[i * 4 + 1] = part.substring(4, 6).toInt(16).toByte()
                        ipBytes[i * 4 + 2] = part.substring(2, 4).toInt(16).toByte()
                        ipBytes[i * 4 + 3] = part.substring(0, 2).toInt(16).toByte()
                    }
                    "[" + InetAddress.getByAddress(ipBytes).hostAddress + "]"
                } catch (_: Exception) {
                    "[IPv6]"
                }
            }
            else -> "[?]"
        }
        return Pair(ip, port)
    }

    private fun decodeState(s: String): String {
        // Uppercasing lets a lowercase "0a" still match LISTEN; codes outside this table become
        // UNKNOWN.
        return when(s.uppercase()) {
            "01" -> "ESTABLISHED"
            "02" -> "SYN_SENT"
            "03" -> "SYN_RECV"
            "04" -> "FIN_WAIT1"
            "05" -> "FIN_WAIT2"
            "06" -> "TIME_WAIT"
            "07" -> "CLOSE"
            "08" -> "CLOSE_WAIT"
            "09" -> "LAST_ACK"
            "0A" -> "LISTEN"
            "0B" -> "CLOSING"
            else -> "UNKNOWN"
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling before clearing _binding keeps the loop from writing to tvStats after the
        // binding is gone.
        updateJob?.cancel()
        _binding = null
    }
}
