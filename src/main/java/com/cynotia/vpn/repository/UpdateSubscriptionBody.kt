/*
 * Refreshes one subscription by fetching and parsing its content, then reconciling the stored
 * servers against the fetched ones by raw link. Stored rows missing from the fetch are deleted,
 * matched rows are updated but keep their local state, and new rows are inserted, all ordered by
 * fetched position. A selection lost during this is then repaired, and the subscription's traffic,
 * expiry and remark fields are written back. Any non-cancellation exception becomes a failed
 * Result.
 */
package com.cynotia.vpn.repository

import com.cynotia.vpn.model.Server
import com.cynotia.vpn.model.Subscription
import com.cynotia.vpn.network.SubscriptionParser
import kotlinx.coroutines.CancellationException

internal suspend fun SubscriptionRepository.updateSubscriptionBody(sub: Subscription): Result<Int> {
    return try {
        validateSubscriptionUrl(sub.url)
        val fetched = fetchSubscription(sub.url)
        val newServers = SubscriptionParser.parseSubscriptionContent(fetched.content)
        if (newServers.none { candidate ->
                val address = candidate.address.trim()
                address.isNotEmpty() &&
                    address != "0.0.0.0" &&
                    address != "::" &&
                    address != "0:0:0:0:0:0:0:0" &&
                    candidate.port > 0 &&
                    candidate.port != 1
            }
        ) {
            return Result.success(serverDao.getAllBySubscription(sub.id).size)
        }

        // Reconcile stored servers with the fetched list, keyed by raw link.
        val oldSnapshots = serverDao.getAllBySubscription(sub.id)
        val selectedBefore    = oldSnapshots.firstOrNull { it.isSelected }
        val oldByRaw          = oldSnapshots.associateBy { it.rawLink }
        // If the fetch repeats a rawLink, the last entry wins in this map, yet the update and
        // insert passes below still walk every entry.
        val newByRaw          = newServers.associateBy { it.rawLink }

        oldSnapshots.forEach { old ->
            if (!newByRaw.containsKey(old.rawLink)) {
                // Deletion can remove the selected server, which the repair step further down
                // handles.
                serverDao.delete(old)
            }
        }

        // Matched rows take the fetched fields but keep id, ping, selection, pin state, added time
        // and connection statistics; sortIndex follows the fetched position.
        newServers.forEachIndexed { index, incoming ->
            val old = oldByRaw[incoming.rawLink] ?: return@forEachIndexed
            serverDao.update(
                incoming.copy(
                    id = old.id,
                    subscriptionId = sub.id,
                    ping = old.ping,
                    isSelected = old.isSelected,
                    sortIndex = index,
                    isPinned = old.isPinned,
                    pinnedAt = old.pinnedAt,
                    addedAt = old.addedAt,
                    successCount = old.successCount,
                    failCount = old.failCount,
                    lastConnectedAt = old.lastConnectedAt,
                    avgSessionMin = old.avgSessionMin
                )
            )
        }

        // sortIndex is assigned before filtering, so it matches the full fetched position; e.g.
        // the third fetched server gets 2 even when the first two were matched.
        serverDao.insertAll(
            newServers
                .mapIndexed { index, it ->
                    it.copy(
                        subscriptionId = sub.id,
                        sortIndex = index
                    )
                }
                .filterNot { oldByRaw.containsKey(it.rawLink) }
        )

        // Runs only if a selection existed before and none remains anywhere. It tries this
        // subscription's rows by rawLink, then name, then address.
        if (selectedBefore != null && serverDao.getSelected() == null) {
            val repaired = serverDao.getAllBySubscription(sub.id)
            val restoredSelection = repaired.firstOrNull { it.rawLink == selectedBefore.rawLink }
                ?: repaired.firstOrNull { it.name == selectedBefore.name }
                ?: repaired.firstOrNull { it.address == selectedBefore.address }
            if (restoredSelection != null) {
                serverDao.clearSelection()
                serverDao.selectServer(restoredSelection.id)
            }
        }

        // A fetched value of zero or less, or an empty string, keeps the stored value; e.g.
        // usedBytes 0 keeps sub.usedTrafficBytes.
        val resolvedUsedBytes = fetched.usedBytes.takeIf { it > 0L } ?: sub.usedTrafficBytes
        val resolvedTotalBytes = fetched.totalBytes.takeIf { it > 0L } ?: sub.totalTrafficBytes
        val resolvedExpiry = fetched.expiry.takeIf { it > 0L } ?: sub.expiryTimestamp
        val resolvedRemark = fetched.remark.ifEmpty { sub.remark }
        val resolvedSupportUrl = fetched.supportUrl.ifEmpty { sub.supportUrl }

        subscriptionDao.update(
            sub.copy(
                totalTrafficBytes = resolvedTotalBytes,
                usedTrafficBytes = resolvedUsedBytes,
                expiryTimestamp = resolvedExpiry,
                serverCount = newServers.size,
                remark = resolvedRemark,
                supportUrl = resolvedSupportUrl,
                lastUpdated = System.currentTimeMillis()
            )
        )
        // The count includes every parsed entry, including unusable ones and repeated links.
        Result.success(newServers.size)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }
}
