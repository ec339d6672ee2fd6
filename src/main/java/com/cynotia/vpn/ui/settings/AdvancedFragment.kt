/*
 * Shows and saves advanced VPN settings: a group of log-retention chips, a traffic-sniffing
 * switch, and actions to view, copy or clear diagnostic logs read from the app's files directory.
 * onCreateView inflates the layout, checks that each listed view exists and builds the binding.
 * onViewCreated then loads saved values from vm.prefs.prefs and wires the listeners. The sniffing
 * switch writes its preference at once, while the chosen retention is held in logHours and written
 * only when back or done is pressed. The dialog and the copy action both take their text from
 * readLog, and a copied log is removed from the clipboard after a minute if the clipboard still
 * holds it.
 */
package com.cynotia.vpn.ui.settings

import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PersistableBundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.cynotia.vpn.R
import com.cynotia.vpn.ui.common.AppDialogs
import com.cynotia.vpn.ui.common.BannerType
import com.google.android.material.switchmaterial.SwitchMaterial
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest
import unnamed.FragmentAdvancedBinding
import unnamed.showBanner
import unnamed.IdDispatchFunction

/**
 * Advanced VPN settings.
 *
 * Controls persisted in SharedPreferences:
 *   log_retention_h  (1/6/24/168/-1)
 *   traffic_sniffing (true/false)
 */
@AndroidEntryPoint
class AdvancedFragment : Hilt_AdvancedFragment() {

    /**
     * Set only between onCreateView and onDestroyView; reading b outside that window throws
     * NullPointerException through the !! operator.
     */
    private var _binding: FragmentAdvancedBinding? = null
    private val b get() = _binding!!
    private val vm: SettingsViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val ins = inflater.inflate(R.layout.fragment_advanced, container, false)

        // Every view of the layout must be present; the first missing one is reported by name.
        fun <T : View> findRequired(id: Int): T = ins.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + ins.resources.getResourceName(id))

        val btnBack = findRequired<ImageButton>(R.id.btn_back)
        val btnDone = findRequired<TextView>(R.id.btn_done)
        findRequired<ImageButton>(R.id.btn_idle_dec)
        findRequired<ImageButton>(R.id.btn_idle_inc)
        findRequired<ImageButton>(R.id.btn_tcp_dec)
        findRequired<ImageButton>(R.id.btn_tcp_inc)
        findRequired<ImageButton>(R.id.btn_udp_dec)
        findRequired<ImageButton>(R.id.btn_udp_inc)
        val cardConnectionLimits = findRequired<LinearLayout>(R.id.card_connection_limits)
        val chip1h = findRequired<TextView>(R.id.chip_1h)
        val chip24h = findRequired<TextView>(R.id.chip_24h)
        val chip6h = findRequired<TextView>(R.id.chip_6h)
        val chip7d = findRequired<TextView>(R.id.chip_7d)
        val chipAlways = findRequired<TextView>(R.id.chip_always)
        // A layout whose root is not a LinearLayout fails here with ClassCastException; the same
        // root object is passed to the binding twice.
        val root = ins as LinearLayout
        val rowCopyLog = findRequired<LinearLayout>(R.id.row_copy_log)
        val rowViewLog = findRequired<LinearLayout>(R.id.row_view_log)
        val swSniffing = findRequired<SwitchMaterial>(R.id.sw_sniffing)
        val tvConnectionsHeader = findRequired<TextView>(R.id.tv_connections_header)
        findRequired<TextView>(R.id.tv_idle_timeout)
        findRequired<TextView>(R.id.tv_tcp_conns)
        findRequired<TextView>(R.id.tv_udp_conns)
        _binding = FragmentAdvancedBinding(
            root,
            btnBack,
            btnDone,
            cardConnectionLimits,
            chip1h,
            chip24h,
            chip6h,
            chip7d,
            chipAlways,
            root,
            rowCopyLog,
            rowViewLog,
            swSniffing,
            tvConnectionsHeader,
        )
        return b.root
    }
 
    /**
     * After this, any listener that still reaches b throws, because _binding is null.
     */
    override fun onDestroyView() { _binding = null; super.onDestroyView() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.setOnApplyWindowInsetsListener(b.contentLayout, IdDispatchFunction(15))
        // Defaults to 1 hour when nothing is stored; logHours must be loaded before setupLogChips
        // so that the stored chip is highlighted.
        logHours = vm.prefs.prefs.getInt("log_retention_h", 1)
        // The connections header and its card are always hidden here, so their controls never
        // appear.
        b.tvConnectionsHeader.visibility = View.GONE
        b.cardConnectionLimits.visibility = View.GONE
        // The checked state is restored before the listener is attached, so restoring it does not
        // write the preference back.
        b.swSniffing.isChecked = vm.prefs.prefs.getBoolean("traffic_sniffing", true)
        b.swSniffing.setOnCheckedChangeListener(this::onSniffingToggled)
        setupLogChips()
        b.rowViewLog.setOnClickListener(::onViewLogClicked)
        b.rowCopyLog.setOnClickListener(::onCopyLogClicked)
        b.btnBack.setOnClickListener(::onBackClicked)
        b.btnDone.setOnClickListener(::onDoneClicked)
    }

    /**
     * Only this handler and onDoneClicked call save, so a chip choice lives only in logHours until
     * one of them runs.
     */
    private fun onBackClicked(view: View) {
        save(); findNavController().navigateUp()
    }

    private fun onDoneClicked(view: View) {
        save(); findNavController().navigateUp()
    }

    private fun onViewLogClicked(view: View) = showLogDialog()

    private fun onCopyLogClicked(view: View) = copyLogToClipboard()

    private fun onSniffingToggled(button: CompoundButton, checked: Boolean) {
        // Each toggle is written at once; apply() persists asynchronously and does not block the
        // UI.
        vm.prefs.prefs.edit().putBoolean("traffic_sniffing", checked).apply()
    }

    // ── Save prefs ─────────────────────────────────────────────────────────────

    private fun save() {
        // Writes the value that was loaded or last chosen: 1, 6, 24, 168 or -1, or an unmatched
        // stored value kept unchanged.
        vm.prefs.prefs.edit().putInt("log_retention_h", logHours).apply()
    }

    // ── Log retention chips ────────────────────────────────────────────────────

    private var logHours = 1

    private fun setupLogChips() {
        // Keys are hours; 168 is seven days and -1 is the "always" chip. If the stored value
        // matches no key, for example 12, no chip is highlighted and save writes 12 back.
        val chips: Map<Int, TextView> = mapOf(
            1 to b.chip1h, 6 to b.chip6h, 24 to b.chip24h, 168 to b.chip7d, -1 to b.chipAlways
        )
        selectLogHours(chips, logHours)
        chips.forEach { (hours, tv) ->
            tv.setOnClickListener { selectLogHours(chips, hours) }
        }
    }

    /**
     * Updates logHours first, then restyles every chip so that only the one whose key equals hours
     * looks selected.
     */
    private fun selectLogHours(chips: Map<Int, TextView>, hours: Int) {
        logHours = hours
        chips.forEach { (h, tv) ->
            tv.setBackgroundResource(
                if (h == hours) R.drawable.bg_chip_selected else R.drawable.bg_chip_unselected
            )
            tv.setTextColor(
                resources.getColor(
                    if (h == hours) R.color.text_primary else R.color.text_secondary, null
                )
            )
        }
    }

    // ── Log viewer ─────────────────────────────────────────────────────────────

    /**
     * Copies the diagnostic log to the clipboard, marked as sensitive on API 33+.
     * After 60 seconds the clipboard is cleared if it still holds the copied log.
     */
    private fun copyLogToClipboard() {
        // applicationContext so the delayed clear task does not hold the Activity
        val appContext = requireContext().applicationContext
        // Taken from the application context, so the delayed clear holds no Activity.
        val cm   = appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val text = readLog()
        val clip = ClipData.newPlainText("CynotiaCore log", text)

        // On API 33+ the EXTRA_IS_SENSITIVE extra tells the system to hide the clip's contents in
        // its clipboard preview.
        if (Build.VERSION.SDK_INT >= 33) {
            clip.description.extras = PersistableBundle().apply {
                putBoolean(ClipDescription.EXTRA_IS_SENSITIVE, true)
            }
        }

        cm.setPrimaryClip(clip)

        // The posted lambda captures only cm, appContext and text, not the fragment, so it still
        // runs after the fragment's view is gone.
        Handler(Looper.getMainLooper()).postDelayed({
            clearClipboardIfUnchanged(cm, appContext, text)
        }, 60_000L)

        // The success banner stays for 2600 ms.
        showBanner("Лог скопирован на 60 секунд", BannerType.SUCCESS, 2600L)
    }

    /**
     * Reads diagnostic info:
     *   1. cynotia_debug.log — app log
     *   2. singbox_config.json — size and SHA-256 only
     *   3. singbox_debug.log — sing-box log (last 80 KB at most)
     */
    private fun readLog(): String {
        val logDir = requireContext().filesDir
        return buildString {

            // ── 1. App log ────────────────────────────────────────────────────
            val kotlinLog = File(logDir, "cynotia_debug.log")
            // Each section is skipped when its file is missing or empty.
            if (kotlinLog.exists() && kotlinLog.length() > 0) {
                append("══════════ CYNOTIA LOG ══════════\n")
                append(kotlinLog.readText().trim())
                append("\n\n")
            }

            // ── 2. sing-box config metadata ───────────────────────────────────
            // The config contents are not included, only its size and SHA-256.
            val singboxConfig = File(logDir, "singbox_config.json")
            if (singboxConfig.exists() && singboxConfig.length() > 0) {
                // The whole config is read into memory to hash it. "%02x" gives two lowercase hex
                // digits per byte, so the 32-byte digest becomes 64 characters.
                val hash = MessageDigest.getInstance("SHA-256")
                    .digest(singboxConfig.readBytes())
                    .joinToString("") { "%02x".format(it) }
                append("══════════ CONFIG METADATA ══════\n")
                append("sing-box config: ${singboxConfig.length()} bytes, sha256-prefix=${hash}")
                // The sing-box header is added only inside this branch, so without a config the
                // sing-box section follows with no header.
                append("\n\n══════════ SING-BOX LOG ═════════\n")
            }

            // ── 3. sing-box log ───────────────────────────────────────────────
            val log = File(logDir, "singbox_debug.log")
            // Exactly one branch runs, so the sing-box section always ends the text, even when the
            // file is missing.
            when {
                !log.exists() ->
                    append("Лог не найден. Запустите VPN хотя бы один раз.\n")

                log.length() == 0L ->
                    append("Лог пустой — CynotiaCore ещё не запускался.\n")

                // Example: for a 100,000-byte file the stream skips 20,000 bytes and reads the
                // last 80,000, so the output may start partway through a line.
                log.length() > 80_000L -> {
                    // Read only the tail — avoids OOM for large logs
                    val maxBytes = 80_000
                    val buf      = ByteArray(maxBytes)
                    FileInputStream(log).use { stream ->
                        stream.skip(log.length() - maxBytes)
                        stream.read(buf)
                    }
                    append("...(последние 80 КБ)\n\n")
                    // Decodes with the platform default charset; trimEnd drops trailing whitespace
                    // and newlines.
                    append(String(buf).trimEnd())
                }

                else ->
                    append(log.readText().trimEnd())
            }
        }
    }

    private fun showLogDialog() {
        val ctx  = requireContext()
        // readLog runs synchronously on the calling thread, here the UI thread, before the dialog
        // is built.
        val text = readLog()

        val scrollView = ScrollView(ctx).apply {
            // A height of 360 dp converted to pixels; with density 3 it becomes 1080 px.
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                (360 * resources.displayMetrics.density).toInt()
            )
            setBackgroundResource(R.drawable.bg_card)
            isVerticalScrollBarEnabled = false
        }

        scrollView.addView(TextView(ctx).apply {
            this.text = text
            textSize  = 11f
            typeface  = Typeface.MONOSPACE
            setTextColor(context.resources.getColor(R.color.text_primary, ctx.theme))
            // These padding values are raw pixels, not dp.
            setPadding(40, 32, 40, 32)
            setTextIsSelectable(true)
        })

        // Scroll to bottom for chronological order — show last events, not first
        scrollView.post { scrollView.fullScroll(View.FOCUS_DOWN) }

        // Positional (a Java method): the sheet's third button is its negative one; flags 12578
        // take the defaults for message, button tint, cancelable, cancel and positive actions.
        AppDialogs.showAppDialog(
            ctx,                       // context
            "Журнал соединения",       // title
            null,                      // message
            "ДИАГНОСТИКА",             // kicker
            R.drawable.ic_code,        // iconRes
            "Закрыть",                 // positiveText
            null,                      // positiveColor
            "Скопировать",             // destructiveText
            "Очистить журнал",         // neutralText
            scrollView,                // customContent
            { copyLogToClipboard() },  // onDestructive
            {                          // onNeutral
                // Deletes only the sing-box log; the app log and the config metadata still appear
                // the next time readLog runs.
                File(ctx.filesDir, "singbox_debug.log").delete()
                showBanner("Журнал очищен", BannerType.SUCCESS)
            },
            null, null,
            12578
        )
    }

    companion object {
        @JvmStatic
        fun applyTopInset(v: View, ins: WindowInsetsCompat): WindowInsetsCompat {
            // Sets the top padding to the status bar height and the other sides to zero, then
            // returns the insets unconsumed so child views still receive them.
            val bars = ins.getInsets(WindowInsetsCompat.Type.statusBars())
            v.setPadding(0, bars.top, 0, 0)
            return ins
        }

        private fun clearClipboardIfUnchanged(cm: ClipboardManager, context: Context, text: String) {
            // Compares the first clip item as text; an empty clipboard gives null, which never
            // equals text, so a changed or cleared clipboard is left alone.
            val current = cm.primaryClip?.getItemAt(0)?.coerceToText(context)?.toString()
            if (current != text) return
            // clearPrimaryClip exists from API 28; on older versions the clip is overwritten with
            // an empty plain-text clip.
            if (Build.VERSION.SDK_INT >= 28) {
                cm.clearPrimaryClip()
            } else {
                cm.setPrimaryClip(ClipData.newPlainText("", ""))
            }
        }
    }
}
