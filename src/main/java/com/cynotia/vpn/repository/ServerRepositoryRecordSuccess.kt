package com.cynotia.vpn.repository

/** Записывает успешное подключение к серверу с текущим временем; ошибки БД игнорируются. */
internal suspend fun ServerRepository.recordSuccess(serverId: Long) {
    // The timestamp is wall-clock ms. A failed write is silently lost.
    try { serverDao.recordSuccess(serverId, System.currentTimeMillis()) } catch (_: Exception) { }
}
