/*
 * Renders the home feed. Each emission drops the auto-select row when a preference or the
 * fullscreen style asks for it, is saved as lastFeed, then goes to feedAdapter. While a server
 * sheet is open, the adapter shows the sheet's servers instead. In fullscreen style, panel and
 * empty-state visibility follow whether the filtered feed is empty.
 */
package com.cynotia.vpn.ui.home

import android.view.View
import kotlinx.coroutines.flow.collectLatest
import unnamed.CynotiaListItem.AutoSelectItem
import unnamed.CynotiaListItem.ServerItem

internal suspend fun HomeFragment.collectHomeFeed() {
    viewModel.homeFeedItems.collectLatest { baseFeed ->

        val hideAutoRow =
            prefs.prefs.getBoolean("hide_auto_select_row", false) ||
                    prefs.connectionStyle == "fullscreen"

        val filtered = if (hideAutoRow) {
            baseFeed.filter { it !is AutoSelectItem }
        } else {
            baseFeed
        }

        // Saved even while the sheet overrides the adapter, so the filtered feed stays available.
        lastFeed = filtered

        val feedForRv = if (serverSheet != null) {
            val sheetServers = viewModel.serversForSheet.value
            sheetServers.map { server ->
                ServerItem(server)
            }
        } else {
            filtered
        }

        feedAdapter.submitList(feedForRv)

        _binding?.let { b ->

            if (prefs.connectionStyle == "fullscreen") {

                // An empty feed means no servers to offer, so both panels are hidden.
                val noFreeServers = filtered.isEmpty()

                b.primaryPanel.visibility = if (noFreeServers) View.GONE else View.VISIBLE
                b.secondaryPanel.visibility = if (noFreeServers) View.GONE else View.VISIBLE

                val hasServers = filtered.isNotEmpty()
                b.emptyStateView.visibility = if (hasServers) View.GONE else View.VISIBLE
            }
        }
    }
}
