/*
 * A settings screen for per-app routing: the user switches it on or off, picks the "bypass" or
 * "only" mode, ticks packages in a list, and can copy the selection to or from the clipboard. All
 * state lives in the view model, and the fragment forwards each click to it before redrawing the
 * count line, the mode cards and the warning. Once the view is started, three coroutines collect
 * the view model's app list, loading flag and system-app flag, and loadApps is requested at the
 * end of onViewCreated. Any change reveals a warning, and the apply button asks the view model to
 * reconnect.
 */
package com.cynotia.vpn.ui.settings

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.cynotia.vpn.R
import com.cynotia.vpn.model.VpnState
import com.cynotia.vpn.ui.common.BannerType
import com.cynotia.vpn.vpn.CynotiaCoreService
import com.google.android.material.switchmaterial.SwitchMaterial
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import unnamed.AppSelectionHolder
import unnamed.ComponentActivityBase
import unnamed.FragmentAppProxyBinding
import unnamed.FragmentTextWatcher
import unnamed.showBanner

/**
 * Экран выбора приложений для раздельного туннелирования.
 * Режим: «bypass» или «only»; изменения применяются переподключением VPN.
 */
@AndroidEntryPoint
class AppProxyFragment : Hilt_AppProxyFragment() {

    val vm: AppProxyViewModel by viewModels()
    private lateinit var adapter: AppSelectionHolder

    /**
     * Nullable so onDestroyView can drop every view reference; b throws once it is null, which is
     * why the delayed callback in applyAndReconnect checks _b first.
     */
    private var _b: FragmentAppProxyBinding? = null
    private val b get() = _b!!

    /**
     * Each view is looked up by ID and handed to the binding constructor by position, with
     * rootLayout passed both as the root and as the rootLayout field.
     */
    override fun onCreateView(inf: LayoutInflater, container: ViewGroup?, s: Bundle?): View {
        val view = inf.inflate(R.layout.fragment_app_proxy, container, false)

        // Привязка view по ID; первый отсутствующий ID даёт NPE с его именем.
        fun <T : View> required(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val btnApplyReconnect = required<TextView>(R.id.btn_apply_reconnect)
        val btnBack = required<ImageButton>(R.id.btn_back)
        val btnExport = required<TextView>(R.id.btn_export)
        val btnImport = required<TextView>(R.id.btn_import)
        val cardBypass = required<LinearLayout>(R.id.card_bypass)
        val cardOnly = required<LinearLayout>(R.id.card_only)
        val cardToggle = required<LinearLayout>(R.id.card_toggle)
        val chipSystemApps = required<TextView>(R.id.chip_system_apps)
        val etSearch = required<EditText>(R.id.et_search)
        val icBypass = required<ImageView>(R.id.ic_bypass)
        val icOnly = required<ImageView>(R.id.ic_only)
        val rootLayout = view as LinearLayout
        // Only checked for presence; the result is not kept.
        required<LinearLayout>(R.id.ll_toolbar)
        val llWarning = required<LinearLayout>(R.id.ll_warning)
        val rvApps = required<RecyclerView>(R.id.rv_apps)
        val swEnabled = required<SwitchMaterial>(R.id.sw_enabled)
        val tvSelectedCount = required<TextView>(R.id.tv_selected_count)
        _b = FragmentAppProxyBinding(
            rootLayout, btnApplyReconnect, btnBack, btnExport, btnImport, cardBypass, cardOnly, cardToggle,
            chipSystemApps, etSearch, icBypass, icOnly, rootLayout, llWarning, rvApps, swEnabled, tvSelectedCount
        )
        return b.root
    }

    override fun onViewCreated(view: View, s: Bundle?) {
        super.onViewCreated(view, s)

        // Edge-to-edge: отступ сверху под статус-бар.
        ViewCompat.setOnApplyWindowInsetsListener(b.rootLayout) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            // 16 dp in pixels; at density 3.0 with a 24 px status bar the top padding becomes 24 +
            // 48 = 72. The padding is set rather than added, so repeated inset dispatches do not
            // stack.
            val extra = (16 * resources.displayMetrics.density).toInt()
            v.setPadding(v.paddingLeft, bars.top + extra, v.paddingRight, v.paddingBottom)
            insets
        }
        b.btnBack.setOnClickListener { findNavController().navigateUp() }

        // The switch is set before the listener is attached, so restoring the saved value does not
        // show the warning.
        b.swEnabled.isChecked = vm.enabled
        b.swEnabled.setOnCheckedChangeListener { _, checked -> vm.enabled = checked; showWarning() }
        // Tapping the card goes through the switch's listener, so both paths update vm.enabled the
        // same way.
        b.cardToggle.setOnClickListener { b.swEnabled.toggle() }

        // Any value other than "bypass" is drawn as the "only" state.
        updateModeCards(vm.mode)
        b.cardBypass.setOnClickListener { ComponentActivityBase.performClickFeedback(b.cardBypass); vm.mode = "bypass"; updateModeCards("bypass"); showWarning() }
        b.cardOnly.setOnClickListener { ComponentActivityBase.performClickFeedback(b.cardOnly); vm.mode = "only"; updateModeCards("only"); showWarning() }

        b.btnApplyReconnect.setOnClickListener { applyAndReconnect() }

        // A row tap toggles the package and refreshes the count and warning at once; the list
        // itself is only resubmitted when filteredApps emits.
        adapter = AppSelectionHolder { pkg ->
            ComponentActivityBase.performClickFeedback(b.rvApps)
            vm.toggle(pkg)
            updateCount()
            showWarning()
        }
        b.rvApps.layoutManager = LinearLayoutManager(requireContext())
        b.rvApps.adapter = adapter
        // Declares that adapter changes never resize the list itself, and keeps up to 32
        // off-screen rows bound to cut rebinding while scrolling.
        b.rvApps.setHasFixedSize(true)
        b.rvApps.setItemViewCacheSize(32)

        b.etSearch.addTextChangedListener(FragmentTextWatcher(this, 1))
        b.chipSystemApps.setOnClickListener { vm.toggleShowSystem() }

        b.btnImport.setOnClickListener { importFromClipboard() }
        // A blank export shows a warning and leaves the clipboard untouched; otherwise the text is
        // copied under the label "apps".
        b.btnExport.setOnClickListener {
            val payload = vm.exportPackages()
            if (payload.isBlank()) {
                showBanner("Нет выбранных приложений", BannerType.WARNING, 2600L)
            } else {
                val cm = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cm.setPrimaryClip(ClipData.newPlainText("apps", payload))
                showBanner("Скопировано", BannerType.SUCCESS, 2600L)
            }
        }

        // whenStarted suspends these collectors whenever the view lifecycle drops below STARTED,
        // and all of them end with the view's lifecycle scope.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.whenStarted {
                launch {
                    vm.filteredApps.collectLatest {
                        // The emitted value is ignored and the current value is read instead.
                        adapter.submitList(vm.filteredApps.value)
                        updateCount()
                    }
                }
                launch {
                    // While loading, the count line shows a loading message, and the real counts
                    // replace it when loading ends.
                    vm.loading.collectLatest { loading ->
                        if (loading) b.tvSelectedCount.setText("Загрузка приложений…") else updateCount()
                    }
                }
                launch {
                    // When off, the chip is dimmed to 55% opacity.
                    vm.showSystem.collectLatest { shown ->
                        if (shown) {
                            b.chipSystemApps.setText("Системные: вкл")
                            b.chipSystemApps.setAlpha(1f)
                        } else {
                            b.chipSystemApps.setText("Системные: выкл")
                            b.chipSystemApps.setAlpha(0.55f)
                        }
                    }
                }
            }
        }
        vm.loadApps()
    }

    override fun onDestroyView() { _b = null; super.onDestroyView() }

    /**
     * The total adds system and user counts; with 40 system and 60 user apps the line reads
     * "Польз.: 60 / Всего: 100".
     */
    private fun updateCount() {
        val sel = vm.selectedCount()
        val userCount = vm.userAppsCount()
        val total = vm.systemAppsCount() + userCount
        b.tvSelectedCount.setText("Выбрано: $sel  •  Польз.: $userCount / Всего: $total")
    }

    /**
     * The warning stays visible after any change, and the apply button shows only while the
     * service state is CONNECTED.
     */
    private fun showWarning() {
        b.llWarning.visibility = View.VISIBLE
        val connected = CynotiaCoreService.state == VpnState.CONNECTED
        b.btnApplyReconnect.visibility = if (connected) View.VISIBLE else View.GONE
    }

    private fun applyAndReconnect() {
        val st = CynotiaCoreService.state
        // Does nothing unless the service is CONNECTED or CONNECTING.
        if (st != VpnState.CONNECTED && st != VpnState.CONNECTING) return
        // For 2000 ms the button is disabled and shows an ellipsis; the reset below runs on a
        // timer and does not wait for the reconnect to finish.
        b.btnApplyReconnect.isEnabled = false
        b.btnApplyReconnect.text = "…"
        vm.reconnectVpn()
        // The view may be destroyed within those 2 seconds, so the binding is checked before the
        // button is re-enabled, its label restored and the warning hidden.
        b.btnApplyReconnect.postDelayed({ if (_b != null) {
            b.btnApplyReconnect.isEnabled = true
            b.btnApplyReconnect.text = "Применить"
            b.llWarning.visibility = View.GONE
        }}, 2000)
    }

    /**
     * The chosen card gets the active background and a full-opacity icon, while the other card's
     * icon drops to 0.4.
     */
    private fun updateModeCards(mode: String) {
        if (mode == "bypass") {
            b.cardBypass.setBackgroundResource(R.drawable.bg_auto_select_active)
            b.cardOnly.setBackgroundResource(R.drawable.bg_sub_card)
            b.icBypass.alpha = 1f; b.icOnly.alpha = 0.4f
        } else {
            b.cardOnly.setBackgroundResource(R.drawable.bg_auto_select_active)
            b.cardBypass.setBackgroundResource(R.drawable.bg_sub_card)
            b.icOnly.alpha = 1f; b.icBypass.alpha = 0.4f
        }
    }

    /**
     * Импорт выбора приложений из буфера обмена.
     */
    private fun importFromClipboard() {
        val cm = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Only the first clip item is read, and coerceToText turns non-text items into text; a
        // missing clip becomes an empty string and is reported as an empty clipboard.
        val text = cm.primaryClip?.getItemAt(0)?.coerceToText(requireContext())?.toString() ?: ""
        if (text.isBlank()) {
            showBanner("Буфер обмена пуст", BannerType.WARNING, 2600L)
            return
        }
        // After the view model parses the text, the count and warning are refreshed here, because
        // an import does not go through the row-tap callback.
        vm.importPackages(text)
        updateCount()
        showWarning()
        showBanner("Импортировано", BannerType.SUCCESS, 2600L)
    }
}
