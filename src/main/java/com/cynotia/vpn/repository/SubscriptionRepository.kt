package com.cynotia.vpn.repository

import com.cynotia.vpn.data.ServerDao
import com.cynotia.vpn.network.SubscriptionParser

class SubscriptionRepository(
    private val serverDao: ServerDao
) {
    suspend fun addSingleLink(link: String): Result<Unit> {
        return try {
            val entity = SubscriptionParser.parseLink(link)
                ?: return Result.failure(Exception("Неверный формат ссылки"))

            // Проверяем на дубликат
            val existing = serverDao.getByRawLink(link)
            // Duplicates are matched on the exact raw link text, checked before inserting.
            if (existing != null) {
                return Result.failure(Exception("Сервер уже добавлен"))
            }

            val ids = serverDao.insertAll(listOf(entity))

            // Если ничего не выбрано — выбираем добавленный
            val selected = serverDao.getSelected()
            // Auto-select only when nothing is selected, so an existing choice is never replaced.
            if (selected == null && ids.isNotEmpty()) {
                serverDao.selectServer(ids.first())
            }

            Result.success(Unit)
        } catch (e: Exception) {
            // Parser or DAO exceptions are returned as a failure instead of thrown.
            Result.failure(e)
        }
    }

}
