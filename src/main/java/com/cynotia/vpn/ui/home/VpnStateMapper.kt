/*
 * Forwards only the state of each VpnUiState and suspends until the wrapped collector has handled
 * it.
 */
package com.cynotia.vpn.ui.home

import com.cynotia.vpn.model.VpnState
import kotlinx.coroutines.flow.FlowCollector
import unnamed.VpnUiState

/**
 * Передаёт дальше только VpnState из полученного значения.
 */
internal class VpnStateMapper(
    private val upstream: FlowCollector<VpnState>,
) : FlowCollector<VpnUiState> {
    override suspend fun emit(value: VpnUiState) {
        upstream.emit(value.state)
    }
}
