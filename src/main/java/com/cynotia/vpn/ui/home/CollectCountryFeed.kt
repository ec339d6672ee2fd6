/*
 * Pushes each emitted country feed into the given adapter, replacing its list.
 */
package com.cynotia.vpn.ui.home

import kotlinx.coroutines.flow.collectLatest
import unnamed.ServerAdapter

internal suspend fun HomeFragment.collectCountryFeed(countryAdapter: ServerAdapter) {
    viewModel.countryFeed.collectLatest { feed ->
        countryAdapter.submitList(feed)
    }
}
