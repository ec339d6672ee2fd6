/*
 * Forwards each VPN state to updateUiForState, cancelling any unfinished previous update.
 */
package com.cynotia.vpn.ui.home

import kotlinx.coroutines.flow.collectLatest

internal suspend fun HomeFragment.collectVpnState() {
    viewModel.vpnState.collectLatest { state -> updateUiForState(state) }
}
