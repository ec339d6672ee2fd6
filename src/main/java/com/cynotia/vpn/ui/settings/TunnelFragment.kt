/*
 * Shows a settings screen for tunnel options that reads and writes values through the preferences
 * held by the view model's prefs object. onCreateView inflates the layout and builds the binding
 * by hand, failing fast when any expected child view is absent. onViewCreated first hides some
 * rows, then loads the stored values into the controls, and only then attaches the listeners. Some
 * values are written at once: ip_type, the memory limit, the SOCKS port and the SOCKS credentials.
 * The remaining switches and the custom DNS text are written by save when the back or done button
 * is pressed. The binding is valid only from onCreateView until onDestroyView clears it.
 */
package com.cynotia.vpn.ui.settings

import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.edit
import androidx.fragment.app.viewModels

import com.cynotia.vpn.R
import com.google.android.material.chip.Chip
import com.google.android.material.switchmaterial.SwitchMaterial

import dagger.hilt.android.AndroidEntryPoint

import java.util.UUID

import androidx.core.view.ViewCompat
import androidx.navigation.fragment.NavHostFragment
import androidx.viewbinding.ViewBindings
import unnamed.FragmentTunnelBinding
import unnamed.TunnelSpinnerListener
import androidx.core.view.WindowInsetsCompat
import unnamed.IdDispatchFunction
import unnamed.DispatchingClickListener

@AndroidEntryPoint
class TunnelFragment : Hilt_TunnelFragment() {

    /**
     * Holds the binding only while the view exists; it is set in onCreateView and nulled in
     * onDestroyView.
     */
    private var _binding: FragmentTunnelBinding? = null
    /**
     * Throws if read outside the view's lifetime, for example from a callback that runs after
     * onDestroyView.
     */
    private val binding get() = _binding!!
    val vm: SettingsViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_tunnel, container, false)
        // Binds every child view; the id of the first missing one is reported below
        var missingId = R.id.btn_back
        // run is inline, so return@run only leaves this block and falls through to the throw
        // below, while the return binding.root at the end returns from onCreateView itself.
        run {
            val backButton = ViewBindings.findChildViewById<View>(view, R.id.btn_back) as ImageButton? ?: return@run
            missingId = R.id.btn_copy_address
            val copyAddressButton = ViewBindings.findChildViewById<View>(view, R.id.btn_copy_address) as ImageButton? ?: return@run
            missingId = R.id.btn_copy_login
            val copyLoginButton = ViewBindings.findChildViewById<View>(view, R.id.btn_copy_login) as ImageButton? ?: return@run
            missingId = R.id.btn_copy_password
            val copyPasswordButton = ViewBindings.findChildViewById<View>(view, R.id.btn_copy_password) as ImageButton? ?: return@run
            missingId = R.id.btn_done
            val doneButton = ViewBindings.findChildViewById<View>(view, R.id.btn_done) as TextView? ?: return@run
            missingId = R.id.btn_reset_socks5
            val resetSocks5Button = ViewBindings.findChildViewById<View>(view, R.id.btn_reset_socks5) as LinearLayout? ?: return@run
            missingId = R.id.chip100
            val chip100 = ViewBindings.findChildViewById<View>(view, R.id.chip100) as Chip? ?: return@run
            missingId = R.id.chip150
            val chip150 = ViewBindings.findChildViewById<View>(view, R.id.chip150) as Chip? ?: return@run
            missingId = R.id.chip40
            val chip40 = ViewBindings.findChildViewById<View>(view, R.id.chip40) as Chip? ?: return@run
            missingId = R.id.chip60
            val chip60 = ViewBindings.findChildViewById<View>(view, R.id.chip60) as Chip? ?: return@run
            missingId = R.id.chip80
            val chip80 = ViewBindings.findChildViewById<View>(view, R.id.chip80) as Chip? ?: return@run
            missingId = R.id.et_custom_dns
            val customDnsInput = ViewBindings.findChildViewById<View>(view, R.id.et_custom_dns) as EditText? ?: return@run
            missingId = R.id.et_socks5_port
            val socksPortInput = ViewBindings.findChildViewById<View>(view, R.id.et_socks5_port) as EditText? ?: return@run
            // The inflated root must be a LinearLayout, or this cast throws a ClassCastException
            // before any later lookup runs.
            val contentRoot = view as LinearLayout
            missingId = R.id.ll_socks5_details
            val socks5Details = ViewBindings.findChildViewById<View>(view, R.id.ll_socks5_details) as LinearLayout? ?: return@run
            missingId = R.id.row_ad_block
            val rowAdBlock = ViewBindings.findChildViewById<View>(view, R.id.row_ad_block) as LinearLayout? ?: return@run
            missingId = R.id.row_fake_dns
            val rowFakeDns = ViewBindings.findChildViewById<View>(view, R.id.row_fake_dns) as LinearLayout? ?: return@run
            missingId = R.id.row_fragment
            val rowFragment = ViewBindings.findChildViewById<View>(view, R.id.row_fragment) as LinearLayout? ?: return@run
            missingId = R.id.row_http_proxy_auth
            val rowHttpProxyAuth = ViewBindings.findChildViewById<View>(view, R.id.row_http_proxy_auth) as LinearLayout? ?: return@run
            missingId = R.id.row_ip_type
            val rowIpType = ViewBindings.findChildViewById<View>(view, R.id.row_ip_type) as LinearLayout? ?: return@run
            missingId = R.id.row_keep_awake
            val rowKeepAwake = ViewBindings.findChildViewById<View>(view, R.id.row_keep_awake) as LinearLayout? ?: return@run
            missingId = R.id.row_memory_unlimited
            val rowMemoryUnlimited = ViewBindings.findChildViewById<View>(view, R.id.row_memory_unlimited) as LinearLayout? ?: return@run
            missingId = R.id.row_mux
            val rowMux = ViewBindings.findChildViewById<View>(view, R.id.row_mux) as LinearLayout? ?: return@run
            missingId = R.id.row_proxy_only
            val rowProxyOnly = ViewBindings.findChildViewById<View>(view, R.id.row_proxy_only) as LinearLayout? ?: return@run
            missingId = R.id.row_route_only
            val rowRouteOnly = ViewBindings.findChildViewById<View>(view, R.id.row_route_only) as LinearLayout? ?: return@run
            missingId = R.id.row_routing_profiles
            val rowRoutingProfiles = ViewBindings.findChildViewById<View>(view, R.id.row_routing_profiles) as LinearLayout? ?: return@run
            missingId = R.id.row_russian_bypass
            val rowRussianBypass = ViewBindings.findChildViewById<View>(view, R.id.row_russian_bypass) as LinearLayout? ?: return@run
            missingId = R.id.row_socks5_auth
            val rowSocks5Auth = ViewBindings.findChildViewById<View>(view, R.id.row_socks5_auth) as LinearLayout? ?: return@run
            missingId = R.id.row_speed_notif
            val rowSpeedNotif = ViewBindings.findChildViewById<View>(view, R.id.row_speed_notif) as LinearLayout? ?: return@run
            missingId = R.id.row_tcp_fast_open
            val rowTcpFastOpen = ViewBindings.findChildViewById<View>(view, R.id.row_tcp_fast_open) as LinearLayout? ?: return@run
            missingId = R.id.row_tunnel_mode
            val rowTunnelMode = ViewBindings.findChildViewById<View>(view, R.id.row_tunnel_mode) as LinearLayout? ?: return@run
            missingId = R.id.row_use_xray_tun
            val rowUseXrayTun = ViewBindings.findChildViewById<View>(view, R.id.row_use_xray_tun) as LinearLayout? ?: return@run
            missingId = R.id.sp_dns
            val dnsSpinner = ViewBindings.findChildViewById<View>(view, R.id.sp_dns) as Spinner? ?: return@run
            missingId = R.id.sp_ip_type
            val ipTypeSpinner = ViewBindings.findChildViewById<View>(view, R.id.sp_ip_type) as Spinner? ?: return@run
            missingId = R.id.sp_tunnel_mode
            val tunnelModeSpinner = ViewBindings.findChildViewById<View>(view, R.id.sp_tunnel_mode) as Spinner? ?: return@run
            missingId = R.id.sw_ad_block
            val swAdBlock = ViewBindings.findChildViewById<View>(view, R.id.sw_ad_block) as SwitchMaterial? ?: return@run
            missingId = R.id.sw_fake_dns
            val swFakeDns = ViewBindings.findChildViewById<View>(view, R.id.sw_fake_dns) as SwitchMaterial? ?: return@run
            missingId = R.id.sw_fragment
            val swFragment = ViewBindings.findChildViewById<View>(view, R.id.sw_fragment) as SwitchMaterial? ?: return@run
            missingId = R.id.sw_http_proxy_auth
            val swHttpProxyAuth = ViewBindings.findChildViewById<View>(view, R.id.sw_http_proxy_auth) as SwitchMaterial? ?: return@run
            missingId = R.id.sw_keep_awake
            val swKeepAwake = ViewBindings.findChildViewById<View>(view, R.id.sw_keep_awake) as SwitchMaterial? ?: return@run
            missingId = R.id.sw_memory_unlimited
            val swMemoryUnlimited = ViewBindings.findChildViewById<View>(view, R.id.sw_memory_unlimited) as SwitchMaterial? ?: return@run
            missingId = R.id.sw_mux
            val swMux = ViewBindings.findChildViewById<View>(view, R.id.sw_mux) as SwitchMaterial? ?: return@run
            missingId = R.id.sw_proxy_only
            val swProxyOnly = ViewBindings.findChildViewById<View>(view, R.id.sw_proxy_only) as SwitchMaterial? ?: return@run
            missingId = R.id.sw_route_only
            val swRouteOnly = ViewBindings.findChildViewById<View>(view, R.id.sw_route_only) as SwitchMaterial? ?: return@run
            missingId = R.id.sw_routing_profiles
            val swRoutingProfiles = ViewBindings.findChildViewById<View>(view, R.id.sw_routing_profiles) as SwitchMaterial? ?: return@run
            missingId = R.id.sw_russian_bypass
            val swRussianBypass = ViewBindings.findChildViewById<View>(view, R.id.sw_russian_bypass) as SwitchMaterial? ?: return@run
            missingId = R.id.sw_socks5_auth
            val swSocks5Auth = ViewBindings.findChildViewById<View>(view, R.id.sw_socks5_auth) as SwitchMaterial? ?: return@run
            missingId = R.id.sw_speed_notif
            val swSpeedNotif = ViewBindings.findChildViewById<View>(view, R.id.sw_speed_notif) as SwitchMaterial? ?: return@run
            missingId = R.id.sw_tcp_fast_open
            val swTcpFastOpen = ViewBindings.findChildViewById<View>(view, R.id.sw_tcp_fast_open) as SwitchMaterial? ?: return@run
            missingId = R.id.sw_use_xray_tun
            val swUseXrayTun = ViewBindings.findChildViewById<View>(view, R.id.sw_use_xray_tun) as SwitchMaterial? ?: return@run
            missingId = R.id.tv_memory_limit
            val memoryLimitText = ViewBindings.findChildViewById<View>(view, R.id.tv_memory_limit) as TextView? ?: return@run
            missingId = R.id.tv_socks5_login
            val loginText = ViewBindings.findChildViewById<View>(view, R.id.tv_socks5_login) as TextView? ?: return@run
            missingId = R.id.tv_socks5_password
            val passwordText = ViewBindings.findChildViewById<View>(view, R.id.tv_socks5_password) as TextView? ?: return@run
            // contentRoot is passed twice, once as the binding's root and once as the field named
            // contentRoot, so both refer to the same inflated LinearLayout.
            _binding = FragmentTunnelBinding(
                contentRoot, backButton, copyAddressButton, copyLoginButton,
                copyPasswordButton, doneButton, resetSocks5Button, chip100, chip150,
                chip40, chip60, chip80, customDnsInput, socksPortInput,
                contentRoot, socks5Details, rowAdBlock, rowFakeDns,
                rowFragment, rowHttpProxyAuth, rowIpType, rowKeepAwake,
                rowMemoryUnlimited, rowMux, rowProxyOnly, rowRouteOnly,
                rowRoutingProfiles, rowRussianBypass, rowSocks5Auth, rowSpeedNotif,
                rowTcpFastOpen, rowTunnelMode, rowUseXrayTun, dnsSpinner,
                ipTypeSpinner, tunnelModeSpinner, swAdBlock, swFakeDns,
                swFragment, swHttpProxyAuth, swKeepAwake,
                swMemoryUnlimited, swMux, swProxyOnly,
                swRouteOnly, swRoutingProfiles, swRussianBypass,
                swSocks5Auth, swSpeedNotif, swTcpFastOpen,
                swUseXrayTun, memoryLimitText, loginText, passwordText
            )
            return binding.root
        }
        // Reached only when a lookup returned null; the resource name in the message identifies
        // which view was missing.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Keeps the content below the system inset at the top
        ViewCompat.setOnApplyWindowInsetsListener(binding.contentRoot, IdDispatchFunction(22))

        // Runs before loadPrefs because it writes ip_type as ipv4, so loadPrefs then always
        // selects position 1 on the ip type spinner.
        hideUnsupportedControls()
        loadPrefs()
        // Listeners are attached only after loadPrefs has set the checked states and the port
        // text, so loading does not run the SOCKS toggle callback or the port TextWatcher.
        setupToggles()
        setupSpinners()
        setupMemoryChips()
        setupSocks5()

        // Back and done behave the same: both persist the current state before leaving the screen.
        binding.backButton.setOnClickListener {
            save()
            NavHostFragment.findNavController(this).navigateUp()
        }

        binding.doneButton.setOnClickListener {
            save()
            NavHostFragment.findNavController(this).navigateUp()
        }
    }

    override fun onDestroyView() {
        // Cleared before the superclass call so the fragment, which can outlive its view, keeps no
        // reference to the destroyed view tree.
        _binding = null
        super.onDestroyView()
    }

    private fun hideUnsupportedControls() {
        // These rows are only hidden; their switches are still loaded and still get click handlers
        // in setupToggles.
        listOf(
            binding.rowIpType,
            binding.rowUseXrayTun,
            binding.rowRoutingProfiles,
            binding.rowTunnelMode,
            binding.rowProxyOnly,
            binding.rowHttpProxyAuth,
        ).forEach { it.visibility = View.GONE }
        vm.prefs.prefs.edit { putString("ip_type", "ipv4") }
    }

    private fun loadPrefs() {
        val prefs = vm.prefs.prefs
        // Maps the stored string to a spinner position. The default tun_proxy, or any unknown
        // value, falls to position 0.
        when (prefs.getString("tunnel_mode", "tun_proxy")) {
            "tun_only" -> binding.tunnelModeSpinner.setSelection(1)
            "proxy_only" -> binding.tunnelModeSpinner.setSelection(2)
            else -> binding.tunnelModeSpinner.setSelection(0)
        }
        binding.swUseXrayTun.isChecked = prefs.getBoolean("use_xray_tun", false)
        binding.swRoutingProfiles.isChecked = prefs.getBoolean("routing_profiles", false)
        binding.swSpeedNotif.isChecked = prefs.getBoolean("speed_in_notif", true)
        binding.swKeepAwake.isChecked = prefs.getBoolean("keep_awake", true)
        binding.swFragment.isChecked = prefs.getBoolean("fragment_enabled", true)
        binding.swMux.isChecked = prefs.getBoolean("mux_enabled", false)

        // Given the write in hideUnsupportedControls, the stored value is ipv4 here, which selects
        // position 1.
        when (prefs.getString("ip_type", "ipv4")) {
            "ipv6" -> binding.ipTypeSpinner.setSelection(2)
            "ipv4" -> binding.ipTypeSpinner.setSelection(1)
            else -> binding.ipTypeSpinner.setSelection(0)
        }

        // The default cloudflare_google, and any unlisted value, selects position 0. The order of
        // the positions must match the spinner's entries.
        when (prefs.getString("dns_provider", "cloudflare_google")) {
            "google" -> binding.dnsSpinner.setSelection(2)
            "cloudflare" -> binding.dnsSpinner.setSelection(1)
            "quad9" -> binding.dnsSpinner.setSelection(3)
            else -> binding.dnsSpinner.setSelection(0)
        }

        // A stored limit outside the five chip values, such as 120, checks no chip, but the label
        // still shows 120.
        val limit = prefs.getInt("memory_limit_mb", 100)
        updateMemoryLimitText(limit)
        when (limit) {
            40 -> binding.chip40.isChecked = true
            60 -> binding.chip60.isChecked = true
            80 -> binding.chip80.isChecked = true
            100 -> binding.chip100.isChecked = true
            150 -> binding.chip150.isChecked = true
        }
        binding.swMemoryUnlimited.isChecked = prefs.getBoolean("memory_unlimited", false)
        binding.swProxyOnly.isChecked = prefs.getBoolean("proxy_only", false)
        // SOCKS auth is read through isSocks5AuthEnabled, not read directly from the prefs like
        // the other switches.
        binding.swSocks5Auth.isChecked = vm.prefs.isSocks5AuthEnabled
        binding.swHttpProxyAuth.isChecked = prefs.getBoolean(
            "http_proxy_auth",
            false
        )
        binding.swRouteOnly.isChecked = prefs.getBoolean("route_only", true)
        binding.swFakeDns.isChecked = prefs.getBoolean("fake_dns_enabled", false)
        binding.swRussianBypass.isChecked = prefs.getBoolean("ru_bypass", false)
        binding.swAdBlock.isChecked = prefs.getBoolean("ad_block", false)
        binding.swTcpFastOpen.isChecked = prefs.getBoolean("tcp_fast_open", false)
        // A stored null becomes an empty field.
        binding.customDnsInput.setText(prefs.getString("custom_dns", "") ?: "")

        // Set directly because the switch's onToggle callback, which normally drives this
        // visibility, is not attached yet.
        binding.socks5Details.visibility = if (vm.prefs.isSocks5AuthEnabled) View.VISIBLE else View.GONE

        // Runs before updateSocks5Ui so the login and password labels are filled from values that
        // were just generated if they were empty.
        ensureSocks5Credentials()
        updateSocks5Ui()
        binding.socksPortInput.setText(vm.prefs.getSocksPort().toString())
    }

    private fun save() {
        val prefs = vm.prefs.prefs

        // Each edit call is its own transaction that is applied asynchronously, since the androidx
        // edit extension applies rather than commits by default.
        prefs.edit { putBoolean("speed_in_notif", binding.swSpeedNotif.isChecked) }
        prefs.edit { putBoolean("keep_awake", binding.swKeepAwake.isChecked) }
        prefs.edit { putBoolean("fragment_enabled", binding.swFragment.isChecked) }
        prefs.edit { putBoolean("mux_enabled", binding.swMux.isChecked) }
        prefs.edit { putBoolean("memory_unlimited", binding.swMemoryUnlimited.isChecked) }
        prefs.edit { putBoolean("socks5_auth", binding.swSocks5Auth.isChecked) }
        prefs.edit { putBoolean("route_only", binding.swRouteOnly.isChecked) }
        prefs.edit { putBoolean("fake_dns_enabled", binding.swFakeDns.isChecked) }
        prefs.edit { putBoolean("ru_bypass", binding.swRussianBypass.isChecked) }
        prefs.edit { putBoolean("ad_block", binding.swAdBlock.isChecked) }
        prefs.edit { putBoolean("tcp_fast_open", binding.swTcpFastOpen.isChecked) }
        prefs.edit { putString("custom_dns", binding.customDnsInput.text.toString()) }

        // An empty or non-numeric field, or a number too large for Int, gives null and stores
        // 10808. For example, "" gives 10808 and "1080" gives 1080.
        val port = binding.socksPortInput.text.toString().toIntOrNull()
        vm.prefs.setSocksPort(port ?: 10808)
    }

    private fun setupToggles() {
        setupToggle(binding.rowUseXrayTun, binding.swUseXrayTun)
        setupToggle(binding.rowRoutingProfiles, binding.swRoutingProfiles)
        setupToggle(binding.rowSpeedNotif, binding.swSpeedNotif)
        setupToggle(binding.rowKeepAwake, binding.swKeepAwake)
        setupToggle(binding.rowFragment, binding.swFragment)
        setupToggle(binding.rowMux, binding.swMux)
        setupToggle(binding.rowMemoryUnlimited, binding.swMemoryUnlimited)
        setupToggle(binding.rowProxyOnly, binding.swProxyOnly)
        // Only this toggle has a callback; it shows or hides the credentials block as the switch
        // changes.
        setupToggle(binding.rowSocks5Auth, binding.swSocks5Auth) { enabled ->
            binding.socks5Details.visibility = if (enabled) View.VISIBLE else View.GONE
        }
        setupToggle(binding.rowHttpProxyAuth, binding.swHttpProxyAuth)
        setupToggle(binding.rowRouteOnly, binding.swRouteOnly)
        setupToggle(binding.rowFakeDns, binding.swFakeDns)
        setupToggle(binding.rowRussianBypass, binding.swRussianBypass)
        setupToggle(binding.rowAdBlock, binding.swAdBlock)
        setupToggle(binding.rowTcpFastOpen, binding.swTcpFastOpen)
    }

    /**
     * Makes the whole row a click target. Clicking the row flips the switch, which then fires the
     * switch's listener just as a direct tap on the switch would.
     */
    private fun setupToggle(
        row: View,
        sw: SwitchMaterial,
        onToggle: ((Boolean) -> Unit)? = null
    ) {
        row.setOnClickListener { sw.toggle() }
        // Sets a listener even when onToggle is null; in that case the change is ignored here and
        // is picked up only when save reads isChecked.
        sw.setOnCheckedChangeListener { _, checked -> onToggle?.invoke(checked) }
    }

    private fun setupSpinners() {
        // Positions follow the spinners' entries (arrays tunnel_modes, ip_types, dns_providers).
        binding.tunnelModeSpinner.onItemSelectedListener = TunnelSpinnerListener(this, 0)
        binding.ipTypeSpinner.onItemSelectedListener = TunnelSpinnerListener(this, 1)
        binding.dnsSpinner.onItemSelectedListener = TunnelSpinnerListener(this, 2)
    }

    private fun setupMemoryChips() {
        // All five chips share one listener type. The chip and the fragment are passed in so the
        // handler can read that chip's own text.
        val chips = listOf(binding.chip40, binding.chip60, binding.chip80, binding.chip100, binding.chip150)
        chips.forEach { chip ->
            chip.setOnClickListener(DispatchingClickListener(chip, 11, this))
        }
    }

    private fun updateMemoryLimitText(limit: Int) {
        // The label shows the raw megabyte value it is given, including values that have no
        // matching chip.
        binding.memoryLimitText.text = "Предел $limit МБ"
    }

    private fun setupSocks5() {
        binding.copyLoginButton.setOnClickListener {
            copyToClipboard("Логин", vm.prefs.getSocks5Login())
        }

        binding.copyPasswordButton.setOnClickListener {
            copyToClipboard("Пароль", vm.prefs.getSocks5Password())
        }

        // The address copied is always the fixed loopback address, whatever port is set.
        binding.copyAddressButton.setOnClickListener {
            copyToClipboard("Address", "127.0.0.1")
        }

        // Replaces both credentials with new random ones and refreshes the labels at once, without
        // waiting for save.
        binding.resetSocks5Button.setOnClickListener {
            // The login suffix is the first 8 characters of a random UUID string, which is its
            // first group of hex digits.
            val login = "Samplevpn_${UUID.randomUUID().toString().take(8)}"
            vm.prefs.prefs.edit { putString("socks5_login", login) }
            // The password is 12 hex characters taken from a random UUID with the hyphens removed.
            // It is written through putSecureString, while the login goes into the plain prefs.
            vm.prefs.putSecureString("socks5_password", UUID.randomUUID().toString().replace("-", "").take(12))
            updateSocks5Ui()
        }

        binding.socksPortInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Stores the port on every edit that parses. Typing 1080 stores 1, 10, 108 and then
            // 1080. Clearing the field stores nothing here, and save later writes 10808.
            override fun afterTextChanged(s: Editable?) {
                val port = s?.toString()?.toIntOrNull()
                if (port != null) vm.prefs.setSocksPort(port)
            }
        })
    }

    private fun updateSocks5Ui() {
        binding.loginText.text = vm.prefs.getSocks5Login()
        // Shows one bullet per character, so a 12-character password appears as 12 bullets and the
        // value itself is never displayed.
        binding.passwordText.text = "•".repeat(vm.prefs.getSocks5Password().length)
    }

    private fun ensureSocks5Credentials() {
        // Generates credentials only when missing, so existing ones survive each visit to the
        // screen. It uses the same formats as the reset button.
        if (vm.prefs.getSocks5Login().isEmpty()) {
            val login = "Samplevpn_${UUID.randomUUID().toString().take(8)}"
            vm.prefs.prefs.edit { putString("socks5_login", login) }
        }
        if (vm.prefs.getSocks5Password().isEmpty()) {
            vm.prefs.putSecureString("socks5_password", UUID.randomUUID().toString().replace("-", "").take(12))
        }
    }

    private fun copyToClipboard(label: String, text: String) {
        // The application context is used so the delayed task below does not keep the fragment's
        // context alive for the minute it waits.
        val context = requireContext().applicationContext
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(label, text)

        // From Android 13 on, marking the clip as sensitive asks the system not to show its text
        // in the clipboard preview.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            clip.description.extras =
                PersistableBundle().apply { putBoolean(ClipDescription.EXTRA_IS_SENSITIVE, true) }
        }

        clipboard.setPrimaryClip(clip)
        // Bound to the main looper, so the check runs on the UI thread even if the fragment is
        // gone by then.
        val handler = android.os.Handler(android.os.Looper.getMainLooper())
        // Clears the clipboard after a minute unless something else was copied meanwhile
        handler.postDelayed(
            {
                // If the clipboard cannot be read or holds something else, current is not equal to
                // text and the clip is left alone.
                val current = clipboard.primaryClip?.getItemAt(0)?.coerceToText(context)?.toString()
                if (current == text) {
                    // clearPrimaryClip exists only from API 28 on; older versions overwrite the
                    // clipboard with an empty plain-text clip instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        clipboard.clearPrimaryClip()
                    } else {
                        clipboard.setPrimaryClip(ClipData.newPlainText("", ""))
                    }
                }
            },
            60000
        )

        // requireContext throws if the fragment is not attached; from a click handler it is
        // attached.
        Toast.makeText(
            requireContext(),
            "$label скопирован на 60 секунд",
            Toast.LENGTH_SHORT
        ).show()
    }

    companion object {
        @JvmStatic
        fun applyWindowInsets(v: View, ins: WindowInsetsCompat): WindowInsetsCompat {
            // Sets top padding to the status bar height and resets the other three sides to 0,
            // replacing any padding set in the layout.
            v.setPadding(0, ins.getInsets(WindowInsetsCompat.Type.statusBars()).top, 0, 0)
            // Returns the insets unchanged, so child views still receive them.
            return ins
        }

        fun onMemoryChipClick(chip: Chip, fragment: TunnelFragment, anchor: View) {
            // Keeps only the digit characters of the chip label, so a label such as "80 МБ" gives
            // 80. A label with no digits makes toInt throw NumberFormatException.
            val value = chip.text.toString().filter { it.isDigit() }.toInt()
            // Writes the limit immediately, not through save, and then refreshes the label to
            // match.
            fragment.vm.prefs.prefs.edit { putInt("memory_limit_mb", value) }
            fragment.updateMemoryLimitText(value)
        }
    }
}
