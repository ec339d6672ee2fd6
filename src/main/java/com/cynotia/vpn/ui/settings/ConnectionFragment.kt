/*
 * Shows connection settings as three switches, each loaded from the view model's shared
 * preferences when the view is created. Edits only change switch state, and save() writes them
 * back when the back or done button is tapped, after which the screen pops itself off the
 * navigation stack. The kill-switch row opens the system VPN settings instead of holding its own
 * value, and the hotspot and LAN proxy rows are hidden. The view binding exists only between
 * onCreateView and onDestroyView.
 */
package com.cynotia.vpn.ui.settings

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import unnamed.FragmentConnectionBinding
import com.google.android.material.switchmaterial.SwitchMaterial
import dagger.hilt.android.AndroidEntryPoint
import unnamed.IdDispatchFunction

@AndroidEntryPoint
class ConnectionFragment : Hilt_ConnectionFragment() {

    private var binding: FragmentConnectionBinding? = null
    /**
     * Throws if read outside the view's lifetime, because binding is null before inflation and
     * after onDestroyView.
     */
    private val b get() = binding!!
    private val vm: SettingsViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                               savedInstanceState: Bundle?): View {
        binding = FragmentConnectionBinding.inflate(inflater, container, false)
        return b.root
    }

    /**
     * Clearing the binding lets the destroyed view hierarchy be released while the fragment stays
     * alive on the back stack.
     */
    override fun onDestroyView() { binding = null; super.onDestroyView() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ViewCompat.setOnApplyWindowInsetsListener(b.container, IdDispatchFunction(16))

        // Load settings
        b.swAutoConnect.isChecked = vm.prefs.prefs.getBoolean("auto_connect", false)
        b.swBootConnect.isChecked = vm.prefs.prefs.getBoolean("auto_connect_boot", false)
        // Unlike the two auto-connect keys, an unset allow_lan key shows as on.
        b.swAllowLan.isChecked    = vm.prefs.prefs.getBoolean("allow_lan", true)

        // Kill switch — navigates to system VPN settings
        b.swKillSwitch.visibility = View.GONE
        // The kill switch has no stored preference here, so its switch is hidden and tapping the
        // row hands over to the system screen.
        b.rowKillSwitch.setOnClickListener { onVpnSettingsClick() }

        // Hotspot & Proxy — hidden
        b.rowHotspot.visibility  = View.GONE
        b.rowLanProxy.visibility = View.GONE

        // Row click → toggle
        fun toggle(row: View, sw: SwitchMaterial) {
            // Toggling only changes the switch on screen, so nothing is persisted until save()
            // runs.
            row.setOnClickListener { sw.toggle() }
        }
        toggle(b.rowAutoConnect, b.swAutoConnect)
        toggle(b.rowBootConnect, b.swBootConnect)
        toggle(b.rowAllowLan, b.swAllowLan)

        b.btnBack.setOnClickListener { onBackClick() }
        b.btnDone.setOnClickListener { onDoneClick() }
    }

    // ── Kill switch ─────────────────────────────────────────────────
    private fun onVpnSettingsClick() {
        startActivity(Intent(Settings.ACTION_VPN_SETTINGS))
    }

    // ── Done button — save + go back ─────────────────────────────────
    private fun onDoneClick() {
        save()
        findNavController().popBackStack()
    }

    // ── Back button — save + go back ─────────────────────────────────
    private fun onBackClick() {
        save()
        findNavController().popBackStack()
    }

    // ── Save ─────────────────────────────────────────────────────────
    private fun save() {
        // Each key gets its own editor and asynchronous apply(), so the three writes are committed
        // independently rather than as one batch.
        vm.prefs.prefs.edit().putBoolean("auto_connect",      b.swAutoConnect.isChecked).apply()
        vm.prefs.prefs.edit().putBoolean("auto_connect_boot", b.swBootConnect.isChecked).apply()
        vm.prefs.prefs.edit().putBoolean("allow_lan",         b.swAllowLan.isChecked).apply()
    }

    // ── Window insets ────────────────────────────────────────────────
    companion object {
        @JvmStatic
        fun applyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            val bars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            // Only the top padding follows the status bar height, and the side and bottom padding
            // are reset to zero.
            v.setPadding(0, bars.top, 0, 0)
            // The insets are returned unconsumed, so child views still receive them.
            return insets
        }
    }
}
