package com.cynotia.vpn.vpn

import java.security.MessageDigest

// ── Вспомогательные расширения ───────────────────────────────────────────

/** SHA-256 хеш байтов в виде hex-строки */
internal fun ByteArray.toSha256Hex(): String {
    val digest = MessageDigest.getInstance("SHA-256").digest(this)
    // Each byte becomes two lowercase hex digits, giving a 64-character string.
    return digest.joinToString("") { "%02x".format(it) }
}
