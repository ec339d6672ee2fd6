package unnamed

/** One event of the native kernel, as its listener receives it (kind: a CynotiaEvent code). */
data class KernelEvent(val kind: Int, val payload: String)
