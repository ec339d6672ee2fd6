package unnamed

import java.io.IOException

/** True when the failure (or one of its causes) is an I/O failure: no network, refused, timed out, TLS. */
fun isNetworkError(e: Throwable): Boolean = generateSequence(e) { it.cause }.any { it is IOException }
