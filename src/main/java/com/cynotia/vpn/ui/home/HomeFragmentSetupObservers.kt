/*
 * Connects HomeFragment's views to its view model's flows, with each launch starting its own
 * collector in the given scope. Four collectors are handed to the fragment's collect functions.
 * The collectors written out here update the sync status, the refresh state, the traffic card with
 * its usage bar and days-left badge, and the location block. Most of them read the views through
 * the nullable _binding and skip the update when it is null. The location block reacts to changes
 * in both the selected server and auto mode.
 */
package com.cynotia.vpn.ui.home

import android.view.View
import com.cynotia.vpn.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import unnamed.CountryCodes

internal fun HomeFragment.setupObservers(scope: CoroutineScope) {
        scope.launch { collectVpnState() }
        scope.launch { collectHomeFeed() }
        scope.launch { collectAutoMode() }
        scope.launch { collectPendingLink() }

        scope.launch {
            viewModel.syncStatus.collect { status ->
                _binding?.tvSyncStatus?.visibility = View.VISIBLE
                _binding?.tvSyncStatus?.text = status
            }
        }

        scope.launch {
            viewModel.refreshOffline.collect { offline ->
                onRefreshOffline?.invoke(offline)
            }
        }

        scope.launch {
            // Every refresh result re-enables the refresh button, whatever its value.
            viewModel.refreshResult.collect { _ ->
                _binding?.btnRefreshServers?.isEnabled = true
            }
        }

        // Traffic card
        scope.launch {
            // collectLatest cancels an unfinished run when newer traffic info arrives, and a null
            // value hides the whole card.
            viewModel.trafficInfo.collectLatest { traffic ->
                val b = _binding ?: return@collectLatest
                if (traffic == null) { b.cardTraffic.visibility = View.GONE; return@collectLatest }
                b.cardTraffic.visibility = View.VISIBLE

                // A zero or negative limit counts as unlimited, so the text shows an infinity mark
                // and the bar is hidden.
                val isUnlimited = traffic.limitBytes <= 0
                b.tvTrafficUsed.text = if (isUnlimited) {
                    "${fmtTraffic(traffic.usedBytes)} из ∞ ГБ"
                } else {
                    "${fmtTraffic(traffic.usedBytes)} из ${fmtTraffic(traffic.limitBytes)}"
                }

                // Progress bar
                b.tvTrafficPercent.let { pv ->
                    if (isUnlimited) { pv.visibility = View.GONE }
                    else {
                        pv.visibility = View.VISIBLE
                        // This is the fraction of the limit used, clamped to at most 1 so that
                        // overuse still fills only the full width; for example, 5 GB used of 20 GB
                        // gives 0.25.
                        val pct = if (traffic.limitBytes > 0) (traffic.usedBytes.toFloat() / traffic.limitBytes).coerceIn(0f, 1f) else 0f
                        // The parent width is read later on the main thread through post; a 400 px
                        // parent and a pct of 0.25 give a 100 px bar. Nothing is resized if the
                        // parent isn't a View.
                        pv.post {
                            val w = (pv.parent as? View)?.width ?: return@post
                            pv.layoutParams = pv.layoutParams.apply { width = (w * pct).toInt() }
                            pv.requestLayout()
                        }
                    }
                }

                // Days left badge
                b.badgeDaysLeft.let { dv ->
                    val days = traffic.daysLeft
                    // A negative day count hides the badge; return@let leaves only this block, not
                    // the collector.
                    if (days < 0) { dv.visibility = View.GONE; return@let }
                    dv.visibility = View.VISIBLE
                    // This picks the Russian plural form: 1 and 21 take the first word, 2–4 and
                    // 22–24 take the second, and 0, 5–20 and 25 take the third, which is why days
                    // % 100 excludes 11–14.
                    val dayWord = when {
                        days % 10 == 1 && days % 100 != 11 -> "день"
                        days % 10 in 2..4 && days % 100 !in 12..14 -> "дня"
                        else -> "дней"
                    }
                    b.tvDaysLeft.text = "$days $dayWord"
                }
            }
        }

        scope.launch {
            // Only the server is passed through, and auto mode is read from autoMode.value below
            // rather than from the combined pair.
            combine(viewModel.selectedServer, viewModel.autoMode) { server, _ -> server }.collectLatest { server ->
                val binding = this@setupObservers._binding ?: return@collectLatest
                // Runs again when either the server or autoMode changes.
                val isAuto = viewModel.autoMode.value

                // Update UI
                if (isAuto && server != null) {
                    // AUTO MODE
                    binding.tvLocationMain.text = "Автовыбор"
                    binding.tvLocationSub.text = "Лучший сервер автоматически"

                    // Show bolt ic
                    binding.btnChangeLocation.setBackgroundResource(R.drawable.bg_auto_circle)
                    // In each branch exactly one of the bolt, flag and globe views is visible.
                    binding.ivBolt.visibility = View.VISIBLE
                    binding.ivFlag.visibility = View.GONE
                    binding.ivGlobe.visibility = View.GONE
                } else if (server != null) {
                    // MANUAL MODE
                    val code = CountryCodes.findCountryCode(server.name) ?: "lv"
                    binding.tvLocationMain.text = CountryCodes.countryNames[code] ?: "Латвия"
                    binding.tvLocationSub.text = "Нажмите, чтобы сменить"

                    binding.btnChangeLocation.setBackgroundResource(R.drawable.bg_globe_icon)

                    // Show flag, falling back to the globe drawable
                    val flagRes = CountryCodes.flagDrawables[code]
                    // A code with no flag drawable shows the globe image inside the flag view
                    // instead.
                    binding.ivFlag.setImageResource(flagRes ?: R.drawable.ic_globe)
                    binding.ivFlag.visibility = View.VISIBLE
                    binding.ivGlobe.visibility = View.GONE
                    binding.ivBolt.visibility = View.GONE
                } else {
                    // NONE SELECTED
                    binding.tvLocationMain.text = "Локация не выбрана"
                    // This branch is also reached in auto mode when no server is selected, because
                    // the auto branch requires a non-null server.
                    binding.tvLocationSub.text = "Нажмите, чтобы выбрать"
                    binding.btnChangeLocation.setBackgroundResource(R.drawable.bg_globe_icon)
                    binding.ivFlag.visibility = View.GONE
                    binding.ivGlobe.visibility = View.VISIBLE
                    binding.ivBolt.visibility = View.GONE
                }

                // Update server name text
                val showServerName = prefs.prefs.getBoolean("show_server_name", true)
                if (server != null && showServerName) {
                    binding.tvServerName.text = server.name
                    binding.tvServerName.visibility = View.VISIBLE
                } else {
                    binding.tvServerName.visibility = View.GONE
                }

                // Sync fullscreen UI
                if (prefs.connectionStyle == "fullscreen") {
                    binding.tvFsServerName.text = server?.name ?: ""
                    binding.ivFsFlag.visibility = View.GONE
                }
            }
        }
}
