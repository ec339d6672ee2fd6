/*
 * Ignores the emitted list and reads the selected server again from the repository. It writes
 * selectedServer only when the id differs, so a change to or from null counts as a change.
 */
package com.cynotia.vpn.ui.home

import com.cynotia.vpn.model.Server
import kotlinx.coroutines.flow.FlowCollector

internal class SelectedServerUpdater(private val viewModel: HomeViewModel): FlowCollector<List<Server>>{
    suspend fun updateSelectedServer() {
        val selected = viewModel.serverRepo.getSelectedServer()
        if (selected?.id != viewModel.selectedServer.value?.id) {
            viewModel.selectedServer.value = selected
        }
    }
    override suspend fun emit(value: List<Server>) {
        updateSelectedServer()
    }
}
