package com.cynotia.vpn.repository

/** How a server's latency is measured: TCP connect, QUIC version negotiation over UDP, or not at all. */
enum class ServerProbeTransport { TCP, QUIC_UDP, UNAVAILABLE }
