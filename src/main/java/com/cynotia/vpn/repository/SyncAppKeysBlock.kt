/*
 * Syncs subscriptions with the app keys returned by the API. It first removes duplicates, then
 * adds each key URL not yet stored. It then deletes stored app-key subscriptions whose URLs the
 * response no longer lists. The result is the number of subscriptions added, or a failure.
 */
package com.cynotia.vpn.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SubscriptionRepository.syncAppKeysBlock(): Result<Int> {
    // Убираем дубли, если они уже успели появиться
    withContext(Dispatchers.IO) {
        dedupeSubscriptions()
    }

    val token = prefs.getSecureString("auth_token")
    // Without a token the API is never called, and the result is success(0).
    if (token.isNullOrEmpty()) return Result.success(0)

    return try {
        val resp = api.getAppKeys()
        if (!resp.isSuccessful) {
            return Result.failure(Exception("keys http ${resp.code()}"))
        }
        val keysResp = resp.body()
            ?: return Result.failure(Exception("пустой ответ keys"))

        // Защита от дублей: загружаем существующие url в Set для O(1) lookup
        val existingUrls = subscriptionDao.getAllOnce().map { it.url }.toHashSet()
        var added = 0
        var total = 0
        var lastErr: String? = null
        for (group in keysResp.countries) {
            for (key in group.keys) {
                total++
                val url = key.subscriptionUrl ?: continue
                if (url in existingUrls) continue
                val title = group.title.ifBlank { key.countryTitle ?: "VPN" }
                val result = addSubscription(url, title)
                if (result.isSuccess) {
                    added++
                    existingUrls.add(url)  // не дублировать в этой же сессии
                } else lastErr = result.exceptionOrNull()?.message
            }
        }

        // подчистим подписки-ключи приложения, которых больше нет в ответе API;
        // остальные подписки не трогаем.
        val activeUrls = keysResp.countries
            .flatMap { it.keys }
            .mapNotNull { it.subscriptionUrl }
            .toHashSet()
        // An empty URL set skips cleanup, so a response with no key URLs deletes nothing.
        if (activeUrls.isNotEmpty()) {
            subscriptionDao.getAllOnce()
                .filter { it.url !in activeUrls && it.url.isAppKeyUrl() }
                .forEach {
                    // Servers are deleted before their subscription, in the same order as the
                    // single-delete path.
                    serverDao.deleteBySubscription(it.id)
                    subscriptionDao.delete(it)
                }
        }

        // This fails only if no add succeeded and at least one failed. For example, with total 3
        // and every URL already stored, lastErr stays null and the result is success(0).
        if (added == 0 && total > 0 && lastErr != null) {
            return Result.failure(Exception("ключей: $total, не добавлены: $lastErr"))
        }
        Result.success(added)
    } catch (e: Exception) {
        Result.failure(e)
    }
}
