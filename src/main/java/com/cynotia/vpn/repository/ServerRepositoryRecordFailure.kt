package com.cynotia.vpn.repository

/** Записывает сбой подключения к серверу; ошибки БД игнорируются. */
internal suspend fun ServerRepository.recordFailure(serverId: Long) {
    // A DB error never reaches the caller; the failure is simply not recorded.
    try { serverDao.recordFailure(serverId) } catch (_: Exception) { }
}
