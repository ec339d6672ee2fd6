/*
 * Builds the settings screen, where each row is rebound from the view model and the
 * "cynotia_prefs" shared preferences when the view is created, when the fragment resumes, after a
 * reset and after an import. A row tap does one of three things: it navigates to a sub-screen,
 * opens an action sheet, or flips a switch that writes through the view model. Backup export and
 * import go through system document pickers registered as fields, and their results are handled by
 * writeToUri and readFromUri, which report the outcome with a banner. The binding exists only
 * between onCreateView and onDestroyView, so any code that touches b must run inside that window.
 * A device HWID is generated on first use and reused from preferences afterwards.
 */
package com.cynotia.vpn.ui.settings

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController

import com.cynotia.vpn.CynotiaKernel
import com.cynotia.vpn.R
import com.cynotia.vpn.databinding.FragmentSettingsBinding
import com.cynotia.vpn.databinding.ItemSettingsRowBinding
import com.cynotia.vpn.ui.common.BannerType
import com.cynotia.vpn.ui.common.bindInfoRow
import com.cynotia.vpn.ui.common.bindRow
import com.cynotia.vpn.ui.common.bindSwitchRow
import com.cynotia.vpn.ui.common.showActionSheet
import com.cynotia.vpn.ui.common.showConfirmDialogWithCancel

import dagger.hilt.android.AndroidEntryPoint

import java.util.Locale
import java.util.UUID

import unnamed.showBanner
import unnamed.IdDispatchFunction
import unnamed.DispatchingClickListener

@AndroidEntryPoint
class SettingsFragment : Hilt_SettingsFragment() {

    /**
     * Nullable backing field, set in onCreateView and cleared in onDestroyView.
     */
    private var _b: FragmentSettingsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, and setupRows reads it on every
     * call.
     */
    val b: FragmentSettingsBinding get() = _b!!

    /**
     * Scoped to this fragment, so the same instance survives configuration changes.
     */
    val vm: SettingsViewModel by viewModels()

    // Экспорт
    val exportLauncher = registerForActivityResult(
        ActivityResultContracts.CreateDocument()
    ) { uri -> uri?.let { writeToUri(it) } }

    // Импорт
    val importLauncher = registerForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) { uri -> uri?.let { readFromUri(it) } }

    /**
     * Inflated without attaching to the container; the framework attaches the returned root.
     */
    override fun onCreateView(inf: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _b = FragmentSettingsBinding.inflate(inf, container, false)
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.setOnApplyWindowInsetsListener(b.llRoot, IdDispatchFunction(19))
        // Back: в fullscreen показываем стрелку, в остальных стилях скрываем
        val connStyle = requireContext()
            .getSharedPreferences("cynotia_prefs", Context.MODE_PRIVATE)
            .getString("connection_style", "fullscreen") ?: "fullscreen"
        // A missing connection_style preference counts as "fullscreen", so a fresh install shows
        // the back arrow; any other stored value hides it and sets no listener.
        if (connStyle == "fullscreen") {
            b.btnBack.visibility = View.VISIBLE
            b.btnBack.setOnClickListener { findNavController().popBackStack() }
        } else {
            b.btnBack.visibility = View.GONE
        }
        // The first display binds the rows here and again in onResume.
        setupRows()
    }

    override fun onResume() {
        super.onResume()
        // Rebinding on resume shows values that were changed on sub-screens, such as theme or
        // language, when the user returns here.
        setupRows()
    }

    override fun onDestroyView() {
        // Released before super so the destroyed view hierarchy is not kept alive through the
        // fragment.
        _b = null
        super.onDestroyView()
    }

    /**
     * Every call rebinds every row from vm and vm.prefs and sets its tap handler again, so calling
     * it repeatedly is how the screen refreshes.
     */
    fun setupRows() {
        with(b) {

            // ── Общие ────────────────────────────────────────────────────────
            bindRow(ItemSettingsRowBinding.bind(root.findViewById(R.id.row_profile)), R.drawable.ic_shield, "Профиль", ""
            ) { findNavController().navigate(R.id.profileFragment) }

            // The value text comes from vm.appProxy: true shows "Вкл", false shows "Выкл".
            bindRow(rowAppProxy, R.drawable.ic_apps, "Прокси по приложениям",
                if (vm.appProxy) "Вкл" else "Выкл"
            ) { findNavController().navigate(R.id.action_settings_to_app_proxy) }

            bindRow(rowConnection, R.drawable.ic_lightning, "Соединение",
                "Kill Switch: настройки Android"
            ) { findNavController().navigate(R.id.action_settings_to_connection) }

            bindRow(rowTunnel, R.drawable.ic_layers, "Туннель", "CynotiaCore"
            ) { findNavController().navigate(R.id.action_settings_to_tunnel) }

            // The sheet's options and the lookup list below must keep the same order, because the
            // callback only receives an index; for example, index 1 selects "ICMP".
            bindRow(rowPingSettings, R.drawable.ic_ping, "Метод пинга",
                vm.getPingMethod()
            ) { showActionSheet(
                title = "Метод пинга",
                options = listOf("TCP", "ICMP", "HTTP")
            ) { index: Int ->
                val selected = listOf("TCP", "ICMP", "HTTP")[index]
                // Stored immediately, with no confirmation step.
                vm.prefs.pingMethod = selected
                // Updated in place, so the row shows the choice without rerunning setupRows.
                rowPingSettings.valueText.text = selected
                rowPingSettings.valueText.visibility = View.VISIBLE
            }}

            bindRow(rowProviderSettings, R.drawable.ic_settings,
                "Настройки провайдеров", vm.getProviderSettingsLabel()
            ) { findNavController().navigate(R.id.action_settings_to_subscription_settings) }

            // ── Дополнительно ────────────────────────────────────────────────
            bindRow(rowAdvanced, R.drawable.ic_code,
                "Расширенные настройки", ""
            ) { findNavController().navigate(R.id.action_settings_to_advanced) }

            bindRow(rowUrlSchemes, R.drawable.ic_link, "Схемы URL", "cynotia://"
            ) { findNavController().navigate(R.id.action_settings_to_url_schemes) }

            bindRow(rowBackup, R.drawable.ic_cloud_upload,
                "Резервное копирование", "Экспорт/Импорт"
            ) { showActionSheet(
                title = "Резервное копирование",
                options = listOf("Экспорт настроек", "Импорт настроек")
            ) { index: Int ->
                if (index == 0) {
                    // The suggested file name is only a default, and the user picks the final
                    // location in the system picker.
                    exportLauncher.launch("cynotia_backup.json")
                } else {
                    // Any index other than 0 imports, and the picker accepts both JSON and
                    // plain-text files.
                    importLauncher.launch(arrayOf("application/json", "text/plain"))
                }
            }}

            // Журнал открывается через экран расширенных настроек
            bindRow(rowTunnelLogs, R.drawable.ic_monitor, "Журнал", ""
            ) { findNavController().navigate(R.id.action_settings_to_advanced) }

            // ── Дополнительные ───────────────────────────────────────────────
            bindSwitchRow(rowDisconnectLock, R.drawable.ic_moon,
                "Отключать при блокировке", vm.getDisconnectOnLock()
            ) { vm.setDisconnectOnLock(it) }

            bindSwitchRow(rowMemoryMonitor, R.drawable.ic_cpu,
                "Мониторинг памяти", vm.getMemoryMonitoring()
            ) { vm.setMemoryMonitoring(it) }

            bindRow(rowTheme, R.drawable.ic_palette,
                "Кастомизация", themeLabel(vm.prefs.theme)
            ) { findNavController().navigate(R.id.action_settings_to_theme) }

            bindRow(rowCustomization, R.drawable.ic_palette, "Внешний вид", ""
            ) { findNavController().navigate(R.id.action_settings_to_customization) }

            bindRow(rowLanguage, R.drawable.ic_globe, "Язык",
                langLabel(vm.prefs.language)
            ) { findNavController().navigate(R.id.action_settings_to_language) }

            // Only shows an informational banner; nothing is changed.
            bindRow(rowAppIcon, R.drawable.ic_shield, "Иконка приложения", "") {
                showBanner("Смена иконки — скоро", BannerType.INFO)
            }

            // ── Версии ───────────────────────────────────────────────────────
            val appVersion = try {
                "1.1.0"
            } catch (e: Exception) { null }
            bindInfoRow(rowVersion, R.drawable.ic_info_circle, "Версия", appVersion)
            // Tapping the version row opens the about screen.
            rowVersion.root.setOnClickListener { findNavController().navigate(R.id.action_settings_to_about) }
            bindInfoRow(rowCynotiaCoreVersion, R.drawable.ic_shield,
                "CynotiaCore", getCynotiaCoreVersion()
            )

            // ── HWID ─────────────────────────────────────────────────────────
            val hwid = getOrCreateHwid()
            // Shows the first 16 characters and an ellipsis; for example,
            // "3F2504E0-4F89-11D3-9A0C-0305E82C3301" is shown as "3F2504E0-4F89-11…".
            bindInfoRow(rowHwid, R.drawable.ic_monitor, "HWID", hwid.take(16) + "…")
            // Receives the full HWID, not the shortened label, so the complete value is what the
            // tap handler gets.
            rowHwid.root.setOnClickListener(DispatchingClickListener(this@SettingsFragment, 9, hwid))

            // ── Сброс настроек ───────────────────────────────────────────────
            btnReset.setOnClickListener {
                // Nothing is reset unless the user confirms.
                showConfirmDialogWithCancel(
                    title = "Сбросить настройки?",
                    message = "Все настройки будут сброшены до значений по умолчанию. Серверы и подписки не затронуты.",
                    confirmText = "Сбросить",
                    confirmTextColor = 0xFFF87171.toInt()
                ) {
                    // Reset runs before the rebind so the rows show the default values.
                    vm.reset()
                    setupRows()
                }
            }
        }
    }

    // ── Импорт / экспорт ─────────────────────────────────────────────────────

    private fun writeToUri(uri: Uri) {
        // An exception from opening the stream or writing to it is caught and shown as an error
        // banner.
        try {
            requireContext().contentResolver.openOutputStream(uri)?.use {
                // The export text is written as UTF-8 bytes, and use closes the stream.
                it.write(vm.getExportData().toByteArray(Charsets.UTF_8))
            }
            showBanner("Настройки экспортированы", BannerType.SUCCESS)
        } catch (e: Exception) {
            showBanner("Ошибка экспорта", BannerType.ERROR)
        }
    }

    private fun readFromUri(uri: Uri) {
        try {
            // The whole file is read into memory, and a null stream yields an empty string for
            // importData.
            val content = requireContext().contentResolver.openInputStream(uri)?.bufferedReader()?.use { it.readText() } ?: ""
            // If importData throws, the error banner shows and the rows are not refreshed.
            vm.importData(content)
            showBanner("Настройки импортированы", BannerType.SUCCESS)
            // Runs only after a successful import, so the rows show the imported values.
            setupRows()
        } catch (e: Exception) {
            showBanner("Ошибка импорта", BannerType.ERROR)
        }
    }

    // ── Вспомогательные ──────────────────────────────────────────────────────

    private fun getCynotiaCoreVersion(): String = try {
        // The kernel library's own version; "—" when the library cannot be loaded.
        if (CynotiaKernel.load()) CynotiaKernel.version() else "—"
    } catch (e: Exception) { "—" }

    /** Возвращает HWID — уникальный ID устройства. Генерируется один раз и хранится в prefs. */
    private fun getOrCreateHwid(): String {
        // This is the same preferences file that holds connection_style.
        val prefs = requireContext().getSharedPreferences("cynotia_prefs", Context.MODE_PRIVATE)
        // The first call generates and stores the ID, and later calls return the stored value.
        return prefs.getString("hwid", null) ?: run {
            // Uppercasing with Locale.ROOT keeps the result the same whatever the device language
            // is.
            val new = UUID.randomUUID().toString().uppercase(Locale.ROOT)
            // apply writes in the background, while the new value is returned right away.
            prefs.edit().putString("hwid", new).apply()
            new
        }
    }

    /**
     * Any unlisted value, including "dark", falls through to "Тёмная".
     */
    private fun themeLabel(theme: String) = when (theme) {
        "light"  -> "Светлая"
        "system" -> "Авто"
        "pink"   -> "Розовая"
        "purple" -> "Фиолетовая"
        "cyan"   -> "Голубая"
        "green"  -> "Зелёная"
        "orange" -> "Оранжевая"
        "red"    -> "Красная"
        else     -> "Тёмная"
    }

    /**
     * Unknown or empty language codes show "Авто".
     */
    private fun langLabel(lang: String) = when (lang) {
        "ru" -> "Русский"
        "en" -> "English"
        "zh" -> "中文"
        else -> "Авто"
    }

    companion object {
        /**
         * Exposed as a static method for callers outside Kotlin.
         */
        @JvmStatic
        fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            // Only the status-bar height is used; the navigation bar and cutouts are ignored.
            val sb = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            // Sets the status-bar height as top padding and keeps the other three sides unchanged.
            v.setPadding(v.paddingLeft, sb.top, v.paddingRight, v.paddingBottom)
            // The insets are returned unconsumed, so child views still receive them.
            return insets
        }

        /**
         * Copies the full HWID to the clipboard as plain text labelled "HWID", then confirms with
         * a banner.
         */
        fun onHwidCopyClick(fragment: SettingsFragment, hwid: String, anchor: View) {
            val cm = fragment.requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cm.setPrimaryClip(ClipData.newPlainText("HWID", hwid))
            fragment.showBanner("HWID скопирован", BannerType.SUCCESS)
        }
    }
}
