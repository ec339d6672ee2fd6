package unnamed

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Links MainActivity received (deep links, shared links) waiting for Home to take them. The taker
 * sets the value back to null once it has the link.
 */
object PendingLinkHolder {
    /** A server link or a decoded import/routing payload, for Home's import confirmation. */
    @JvmField val pendingLink = MutableStateFlow<String?>(null)

    /** A subscription URL from cynotia://add-subscription?url=, for Home's add-subscription path. */
    @JvmField val pendingSubscription = MutableStateFlow<String?>(null)
}
