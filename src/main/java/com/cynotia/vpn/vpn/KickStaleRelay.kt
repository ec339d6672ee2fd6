package com.cynotia.vpn.vpn

/**
 * При включении экрана: если relay-мост (singbox) простаивал дольше 30 с,
 * сбрасываем соединения реле.
 */
internal fun CynotiaCoreService.kickStaleRelay() {
    val relay = singboxRelay ?: return
    // Example: last activity 45 000 ms ago gives staleMs 45 000, which is over the limit, so the
    // relay is reset.
    val staleMs = System.currentTimeMillis() - relay.lastActivity.get()
    if (staleMs > 30_000) {
        writeDebugLog("screen-on kick: мост простаивал >30с → сброс соединений реле")
        relay.reset()
    }
}
