package com.cynotia.vpn.ui.home

import kotlinx.coroutines.flow.collectLatest

internal suspend fun HomeFragment.collectAutoMode() {
    // The emitted mode value is unused; any change triggers the refresh.
    viewModel.autoMode.collectLatest {
        // Re-publish the current selection for the new mode. A StateFlow drops an equal value, so
        // the location block also follows autoMode itself (setupObservers combines the two).
        viewModel.selectedServer.value?.let { s -> viewModel.selectedServer.value = s }
    }
}
