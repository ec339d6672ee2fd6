package com.cynotia.vpn.ui.home

import kotlinx.coroutines.flow.FlowCollector

/**
 * Передаёт дальше признак того, что набор не пуст.
 */
internal class NonEmptySelectionMapper(private val upstream: FlowCollector<Boolean>): FlowCollector<Set<*>>{
    /**
     * An empty set forwards false, a non-empty set true.
     */
    override suspend fun emit(value: Set<*>) {
        upstream.emit(value.isNotEmpty())
    }
}
