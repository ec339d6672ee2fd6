package unnamed

import java.io.IOException

/** True when [e] is a failure to reach the server (no connection, DNS, timeout), not an answer from it. */
fun isNetworkError(e: Throwable): Boolean = e is IOException
