package com.cynotia.vpn.vpn

/**
 * Возвращает файл дебаг-лога (`cynotia_debug.log` в [CynotiaCoreService.filesDir]).
 */
internal class DebugLogFileProvider(
    private val service: CynotiaCoreService,
) : () -> java.io.File {
    /**
     * A new File object is built on each call; nothing is created or opened here.
     */
    override fun invoke(): java.io.File =
        java.io.File(service.filesDir, "cynotia_debug.log")
}
