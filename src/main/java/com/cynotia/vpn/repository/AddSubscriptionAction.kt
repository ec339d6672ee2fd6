/*
 * Adds or refreshes a subscription from a URL. It validates and fetches the URL, parses servers
 * from the content and picks a display name. It then stores the subscription row and replaces its
 * servers. Rows that share the URL collapse into the first one, which keeps its id, added time and
 * pin state. Any exception becomes a failed Result.
 */
package com.cynotia.vpn.repository

import com.cynotia.vpn.model.Subscription
import com.cynotia.vpn.network.SubscriptionParser

internal class AddSubscriptionAction(
    private val repo: SubscriptionRepository,
    private val url: String,
    private val name: String
) {
    suspend fun run(): Result<Subscription> {
        return try {
            repo.validateSubscriptionUrl(url)
            val info = repo.fetchSubscription(url)
            var resolvedName: String? = info.title

            val servers = SubscriptionParser.parseSubscriptionContent(info.content)
            if (servers.isEmpty()) {
                // An empty parse returns before anything is written, so existing rows and servers
                // stay untouched.
                return Result.failure(Exception("Нет серверов в подписке"))
            }

            // Explicit name, then the fetched title, then a "#!name=" line in the content, then the URL path
            resolvedName = when {
                name.isNotEmpty() -> name
                resolvedName != null -> resolvedName
                else -> info.content.lines().firstOrNull { it.startsWith("#!name=") }
                    ?.removePrefix("#!name=")?.trim()?.ifEmpty { null }
                    ?: repo.extractPathName(url)
                    ?: "Подписка"
            }
            val subscription = Subscription(
                name = resolvedName,
                url = url,
                usedTrafficBytes = info.usedBytes,
                totalTrafficBytes = info.totalBytes,
                expiryTimestamp = info.expiry,
                serverCount = servers.size,
                remark = info.remark,
                supportUrl = info.supportUrl,
                lastUpdated = System.currentTimeMillis()
            )
            val existing = repo.subscriptionDao.getByUrl(url)
            val subId = if (existing.isNotEmpty()) {
                // Keep the first entry with this URL, drop the other duplicates
                val first = existing.first()
                for (dup in existing.drop(1)) {
                    repo.serverDao.deleteBySubscription(dup.id)
                    repo.subscriptionDao.delete(dup)
                }
                // The kept row's old servers are deleted before the new list is inserted, so a
                // refresh replaces them rather than appending.
                repo.serverDao.deleteBySubscription(first.id)
                repo.subscriptionDao.update(
                    subscription.copy(
                        id = first.id,
                        addedAt = first.addedAt,
                        isPinned = first.isPinned,
                        pinnedAt = first.pinnedAt
                    )
                )
                first.id
            } else {
                repo.subscriptionDao.insert(subscription)
            }

            // sortIndex follows parse order, so the third parsed server gets 2.
            val withSub = servers.mapIndexed { idx, s ->
                s.copy(subscriptionId = subId, sortIndex = idx)
            }
            val ids = repo.serverDao.insertAll(withSub)
            // The first new server is selected only when no server at all is currently selected.
            if (repo.serverDao.getSelected() == null && ids.isNotEmpty()) repo.serverDao.selectServer(ids.first())

            // The returned copy carries the stored id: the kept row's id on refresh, or the value
            // insert returned.
            Result.success(subscription.copy(id = subId, serverCount = servers.size))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
