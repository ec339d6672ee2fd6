/*
 * Offers each non-null pending link, trimmed, for import confirmation, first resetting it to null
 * so a repeat URL emits again.
 */
package com.cynotia.vpn.ui.home

import kotlinx.coroutines.flow.collectLatest
import unnamed.PendingLinkHolder

internal suspend fun HomeFragment.collectPendingLink() {
    PendingLinkHolder.pendingLink.collectLatest { url ->
        if (url != null) {
            PendingLinkHolder.pendingLink.value = null
            confirmImportFromLink(url.trim())
        }
    }
}
