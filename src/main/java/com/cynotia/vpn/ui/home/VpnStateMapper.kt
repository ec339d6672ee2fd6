package com.cynotia.vpn.ui.home

import com.cynotia.vpn.model.VpnState
import kotlinx.coroutines.flow.FlowCollector
import unnamed.VpnStateHolder

/**
 * Передаёт дальше только VpnState из полученного значения.
 */
internal class VpnStateMapper(
    private val upstream: FlowCollector<VpnState>,
) : FlowCollector<VpnStateHolder> {
    /**
     * Each holder is forwarded as its state, one emission per incoming value.
     */
    override suspend fun emit(value: VpnStateHolder) {
        upstream.emit(value.state)
    }
}
