package com.cynotia.vpn.ui.home

import kotlinx.coroutines.flow.collectLatest

internal suspend fun HomeFragment.collectAutoMode() {
    // The emitted mode value is unused; any change triggers the refresh.
    viewModel.autoMode.collectLatest {
        // Re-publish the current selection so observers refresh for the new mode
        viewModel.selectedServer.value?.let { s -> viewModel.selectedServer.value = s }
    }
}
