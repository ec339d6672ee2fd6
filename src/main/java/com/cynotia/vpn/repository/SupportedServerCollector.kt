/*
 * Passes each emitted server list downstream with only the servers whose protocol
 * ProtocolPolicy.isSupported accepts.
 */
package com.cynotia.vpn.repository

import com.cynotia.vpn.model.ProtocolPolicy
import com.cynotia.vpn.model.Server
import kotlinx.coroutines.flow.FlowCollector

class SupportedServerCollector(
    val downstream: FlowCollector<List<Server>>,
) : FlowCollector<List<Server>> {
    override suspend fun emit(value: List<Server>) {
        downstream.emit(value.filter { ProtocolPolicy.isSupported(it.protocol) })
    }
}
