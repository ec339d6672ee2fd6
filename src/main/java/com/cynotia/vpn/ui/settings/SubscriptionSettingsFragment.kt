/*
 * Shows the subscription update settings screen, where each switch, picker and sort row writes its
 * new value straight into the view model as soon as it changes. Only the Done button acts on the
 * background job: it schedules periodic updates or cancels them, then leaves the screen. Back
 * leaves without touching the job, but any values already changed stay in the view model. The view
 * binding exists only between view creation and view destruction.
 */
package com.cynotia.vpn.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.work.WorkManager
import com.cynotia.vpn.R
import com.cynotia.vpn.databinding.FragmentSubscriptionSettingsBinding
import com.cynotia.vpn.ui.common.bindSwitchRow
import com.cynotia.vpn.ui.common.showActionSheet
import com.cynotia.vpn.worker.SubscriptionUpdateWorker
import dagger.hilt.android.AndroidEntryPoint
import unnamed.IdDispatchFunction

@AndroidEntryPoint
class SubscriptionSettingsFragment : Hilt_SubscriptionSettingsFragment() {

    /**
     * The view model is scoped to this fragment. It holds every setting shown here, and the
     * schedule step reads its values when Done is pressed.
     */
    private val vm: SubscriptionSettingsViewModel by viewModels()
    private var _b: FragmentSubscriptionSettingsBinding? = null
    /**
     * Non-null accessor for the binding. It throws if used before onCreateView or after
     * onDestroyView has cleared the backing field.
     */
    private val b get() = _b!!

    override fun onCreateView(
        inf: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _b = FragmentSubscriptionSettingsBinding.inflate(inf, container, false)
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Keep the content below the status bar
        ViewCompat.setOnApplyWindowInsetsListener(b.root, IdDispatchFunction(20))

        setupRows()
        b.btnBack.setOnClickListener { findNavController().popBackStack() }
        // Schedules first and then pops, so the view model holds the final values when the job is
        // set up.
        b.btnDone.setOnClickListener {
            applyAndSchedule()
            findNavController().popBackStack()
        }
    }

    override fun onDestroyView() {
        // Clearing the binding here keeps the fragment from holding the destroyed view hierarchy.
        _b = null
        super.onDestroyView()
    }

    private fun setupRows() {
        // ── Auto-update ───────────────────────────────────────────────
        bindSwitchRow(
            binding = b.rowAutoUpdate,
            iconRes = R.drawable.ic_refresh,
            iconBg = R.drawable.bg_icon_green,
            title = "Автообновление",
            subtitle = "Автоматически обновлять провайдеров",
            initial = vm.autoUpdateEnabled
        ) { enabled ->
            vm.autoUpdateEnabled = enabled
            // Turning auto-update off also dims and disables the interval picker, so no interval
            // can be chosen while updates are off.
            updateIntervalRowEnabled(enabled)
        }
        // Applies the stored auto-update flag to the interval row when the screen is built,
        // separately from the switch callback.
        updateIntervalRowEnabled(vm.autoUpdateEnabled)
        // Shows the saved interval using the same wording as the picker labels.
        b.tvIntervalValue.text = intervalLabel(vm.autoUpdateIntervalHours)

        b.rowInterval.setOnClickListener {
            // Extra guard on top of isEnabled: a tap while auto-update is off does nothing.
            if (!vm.autoUpdateEnabled) return@setOnClickListener
            val labels = listOf("30 минут", "1 час", "2 часа", "6 часов", "12 часов", "24 часа")
            // The values list lines up with the labels list by index, so the index chosen in the
            // sheet picks both. For example, index 0 stores 0 and shows "30 минут".
            val values = listOf(0, 1, 2, 6, 12, 24)
            showActionSheet("Интервал обновления", labels) { idx ->
                vm.autoUpdateIntervalHours = values[idx]
                b.tvIntervalValue.text = labels[idx]
            }
        }

        bindSwitchRow(
            binding = b.rowNotifyUpdate,
            iconRes = R.drawable.ic_bell,
            iconBg = R.drawable.bg_icon_yellow,
            title = "Уведомлять об обновлениях",
            subtitle = "Показывать уведомление при обновлении",
            initial = vm.notifyOnUpdate
        ) { vm.notifyOnUpdate = it }

        // ── Behavior ──────────────────────────────────────────────────
        bindSwitchRow(
            binding = b.rowUpdateOnLaunch,
            iconRes = R.drawable.ic_check,
            iconBg = R.drawable.bg_icon_blue,
            title = "Обновлять при запуске",
            subtitle = "Обновлять провайдеров при открытии приложения",
            initial = vm.updateOnLaunch
        ) { vm.updateOnLaunch = it }

        bindSwitchRow(
            binding = b.rowPingOnLaunch,
            iconRes = R.drawable.ic_ping,
            iconBg = R.drawable.bg_icon_purple,
            title = "Пинг при запуске",
            subtitle = "Тестировать задержку серверов при открытии",
            initial = vm.pingOnLaunch
        ) { vm.pingOnLaunch = it }

        bindSwitchRow(
            binding = b.rowPingOnUpdate,
            iconRes = R.drawable.ic_refresh,
            iconBg = R.drawable.bg_icon_purple,
            title = "Пинг при обновлении",
            subtitle = "Тестировать задержку серверов после обновления провайдеров",
            initial = vm.pingOnUpdate
        ) { vm.pingOnUpdate = it }

        bindSwitchRow(
            binding = b.rowSendHwid,
            iconRes = R.drawable.ic_monitor,
            iconBg = R.drawable.bg_icon_blue,
            title = "Отправлять HWID",
            subtitle = "Отправлять ID устройства при обновлении",
            initial = vm.sendHwid
        ) { vm.sendHwid = it }

        // ── Sort order ────────────────────────────────────────────────
        updateSortSelection(vm.serverSortOrder)

        // Each sort row stores one of three fixed strings. These must match the comparisons in
        // updateSortSelection, or no checkmark will show.
        b.rowSortDefault.setOnClickListener {
            vm.serverSortOrder = "default"
            updateSortSelection("default")
        }
        b.rowSortPing.setOnClickListener {
            vm.serverSortOrder = "ping"
            updateSortSelection("ping")
        }
        b.rowSortName.setOnClickListener {
            vm.serverSortOrder = "name"
            updateSortSelection("name")
        }
    }

    private fun updateIntervalRowEnabled(enabled: Boolean) {
        // A disabled row is drawn at 40% opacity rather than hidden.
        b.rowInterval.alpha = if (enabled) 1.0f else 0.4f
        b.rowInterval.isEnabled = enabled
    }

    /**
     * Exactly one checkmark is visible when the order is "default", "ping" or "name". Any other
     * stored value hides all three.
     */
    private fun updateSortSelection(order: String) {
        updateSortCheck(b.icSortDefaultCheck, order == "default")
        updateSortCheck(b.icSortPingCheck,    order == "ping")
        updateSortCheck(b.icSortNameCheck,    order == "name")
    }

    private fun updateSortCheck(icon: ImageView, selected: Boolean) {
        icon.visibility = if (selected) View.VISIBLE else View.GONE
    }

    /**
     * Turns a stored hour count into a label. 0 shows as thirty minutes, and a value not in the
     * picker, such as 3, falls back to "3 ч".
     */
    private fun intervalLabel(h: Int) = when (h) {
        0    -> "30 минут"
        1    -> "1 час"
        2    -> "2 часа"
        6    -> "6 часов"
        12   -> "12 часов"
        24   -> "24 часа"
        else -> "$h ч"
    }

    /**
     * Called only from Done. It reads the current view model values, so any change made on this
     * screen takes effect here.
     */
    private fun applyAndSchedule() {
        if (vm.autoUpdateEnabled) {
            SubscriptionUpdateWorker.schedulePeriodicUpdate(
                requireContext(), vm.autoUpdateIntervalHours
            )
        } else {
            // Cancels only work that was enqueued under the unique name "sub_auto_update".
            WorkManager.getInstance(requireContext()).cancelUniqueWork("sub_auto_update")
        }
    }

    companion object {
        @JvmStatic
        fun onWindowInsetsApplied(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            // Reads only the status bar inset. Navigation bar and side insets are not applied
            // here.
            val bars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            // Replaces the top padding with the status bar height and keeps the other three
            // paddings as they were.
            v.setPadding(v.paddingLeft, bars.top, v.paddingRight, v.paddingBottom)
            // Returns the insets as received, without consuming them.
            return insets
        }
    }
}
