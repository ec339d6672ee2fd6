package unnamed

/** One socket row of /proc/net/{tcp,tcp6,udp,udp6}. */
data class NetConnection(
    val protocol: String,
    val localAddress: String,
    val localPort: Int,
    val remoteAddress: String,
    val remotePort: Int,
    val state: String
)
