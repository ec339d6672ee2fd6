package unnamed

/** The live figures of a connected tunnel: per-second bytes, open sockets, seconds connected. */
data class RealtimeStats(
    val downloadBytes: Long = 0L,
    val uploadBytes: Long = 0L,
    val connections: Int = 0,
    val duration: Long = 0L
)
