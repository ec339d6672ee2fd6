package com.cynotia.vpn.repository

/**
 * Обновляет среднюю длительность сеанса сервера (в целых минутах). Сеансы короче минуты
 * не учитываются, ошибки БД игнорируются.
 */
internal suspend fun ServerRepository.recordSession(connectedAtMs: Long, serverId: Long) {
    try {
        // Truncates to whole minutes: 119 s gives 1 and 59 s gives 0. A backwards clock gives a
        // negative value, which is also skipped.
        val durationMin = ((System.currentTimeMillis() - connectedAtMs) / 60_000L).toFloat()
        if (durationMin > 0f) serverDao.updateAvgSession(serverId, durationMin)
    } catch (_: Exception) { }
}
