/*
 * Shows an about screen with the app, core and OS versions, the device model, a per-install
 * hardware id, and rows that open external pages. onCreateView builds the view binding by hand and
 * throws, naming the missing id, if any required child is absent. _b holds that binding only
 * between onCreateView and onDestroyView. onViewCreated fills in the texts, reads or creates the
 * id in SharedPreferences, and attaches the click handlers. The id row copies the id to the
 * clipboard and shows a banner; back pops the navigation stack. A companion function pads the top
 * of a view by the status-bar inset.
 */
package com.cynotia.vpn.ui.settings

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import androidx.core.view.ViewCompat
import androidx.navigation.fragment.NavHostFragment
import androidx.viewbinding.ViewBindings
import com.cynotia.vpn.CynotiaKernel
import com.cynotia.vpn.R
import com.cynotia.vpn.ui.common.BannerType

import java.util.UUID

import unnamed.FragmentAboutBinding
import unnamed.showBanner
import androidx.core.view.WindowInsetsCompat
import unnamed.IdDispatchFunction

class AboutFragment : Fragment() {

    /**
     * Non-null only while the view exists; reading b outside that span throws.
     */
    private var _b: FragmentAboutBinding? = null
    private val b get() = _b!!

    override fun onCreateView(inf: LayoutInflater, c: ViewGroup?, s: Bundle?): View {
        val view = inf.inflate(R.layout.fragment_about, c, false)
        // Id reported when a required view is missing
        var missingId = R.id.btn_back
        // missingId is updated before each lookup, so when one returns null it names that view. If
        // row_hwid is absent, the error reports row_hwid.
        val binding = run bind@{
            val btnBack = ViewBindings.findChildViewById<View>(view, R.id.btn_back) as ImageButton? ?: return@bind null
            // The inflated root must itself be a LinearLayout; it is passed to the binding both as
            // root and as rootLayout.
            val root = view as LinearLayout
            missingId = R.id.row_email
            val rowEmail = ViewBindings.findChildViewById<View>(view, R.id.row_email) as LinearLayout? ?: return@bind null
            missingId = R.id.row_hwid
            val rowHwid = ViewBindings.findChildViewById<View>(view, R.id.row_hwid) as LinearLayout? ?: return@bind null
            missingId = R.id.row_licenses
            val rowLicenses = ViewBindings.findChildViewById<View>(view, R.id.row_licenses) as LinearLayout? ?: return@bind null
            missingId = R.id.row_privacy
            val rowPrivacy = ViewBindings.findChildViewById<View>(view, R.id.row_privacy) as LinearLayout? ?: return@bind null
            missingId = R.id.row_telegram
            val rowTelegram = ViewBindings.findChildViewById<View>(view, R.id.row_telegram) as LinearLayout? ?: return@bind null
            missingId = R.id.row_terms
            val rowTerms = ViewBindings.findChildViewById<View>(view, R.id.row_terms) as LinearLayout? ?: return@bind null
            missingId = R.id.tv_app_version
            val tvAppVersion = ViewBindings.findChildViewById<View>(view, R.id.tv_app_version) as TextView? ?: return@bind null
            missingId = R.id.tv_cynotia_core_version
            val tvCynotiaCoreVersion = ViewBindings.findChildViewById<View>(view, R.id.tv_cynotia_core_version) as TextView? ?: return@bind null
            missingId = R.id.tv_hwid
            val tvHwid = ViewBindings.findChildViewById<View>(view, R.id.tv_hwid) as TextView? ?: return@bind null
            missingId = R.id.tv_model
            val tvModel = ViewBindings.findChildViewById<View>(view, R.id.tv_model) as TextView? ?: return@bind null
            missingId = R.id.tv_os_version
            val tvOsVersion = ViewBindings.findChildViewById<View>(view, R.id.tv_os_version) as TextView? ?: return@bind null
            FragmentAboutBinding(
                root, btnBack, root, rowEmail, rowHwid, rowLicenses, rowPrivacy,
                rowTelegram, rowTerms, tvAppVersion, tvCynotiaCoreVersion, tvHwid, tvModel, tvOsVersion,
            )
        }
        if (binding == null) {
            // getResourceName turns the int id into its readable resource name for the message.
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
        _b = binding
        return b.root
    }
    /**
     * Dropping the binding here stops it from holding views after they are destroyed.
     */
    override fun onDestroyView() { _b = null; super.onDestroyView() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Top padding for the status bar (inset type 1)
        ViewCompat.setOnApplyWindowInsetsListener(b.rootLayout, IdDispatchFunction(14))

        // Версия ядра
        b.tvCynotiaCoreVersion.text = getCynotiaCoreVersion()

        // Версия приложения
        b.tvAppVersion.text = try {
            "1.1.0"
        } catch (e: Exception) { null }

        // Android версия
        b.tvOsVersion.text = Build.VERSION.SDK_INT.toString()

        // Модель устройства
        b.tvModel.text = "${Build.MANUFACTURER} ${Build.MODEL}".trim()

        // HWID — генерируем один раз, сохраняем в prefs
        val context = requireContext()
        // Private preferences file shared by this app's code under the name "cynotia_prefs".
        val prefs = context.getSharedPreferences("cynotia_prefs", Context.MODE_PRIVATE)
        // The id is created once per install as an uppercase random UUID and stored under "hwid".
        // apply writes it asynchronously, and the same value is returned on every later visit
        // until app data is cleared.
        val hwid = prefs.getString("hwid", null) ?: run {
            val generated = UUID.randomUUID().toString().uppercase()
            prefs.edit().putString("hwid", generated).apply()
            generated
        }
        b.tvHwid.text = hwid
        b.rowHwid.setOnClickListener {
            val cb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // "HWID" is only the clip's label; the copied text is the id itself.
            cb.setPrimaryClip(ClipData.newPlainText("HWID", hwid))
            showBanner("HWID скопирован", BannerType.SUCCESS, 2600L)
        }


        // Each row hands a URI to openUrl; the mail row uses a mailto: URI, so an email app
        // handles it.
        b.rowTerms.setOnClickListener    { openUrl("https://vpn-app.example/terms") }
        b.rowPrivacy.setOnClickListener  { openUrl("https://vpn-app.example/privacy") }
        b.rowLicenses.setOnClickListener { openUrl("https://vpn-app.example/licenses") }
        b.rowEmail.setOnClickListener    { openUrl("mailto:support@vpn-app.example") }
        b.rowTelegram.setOnClickListener { openUrl("https://t.me/example_vpn") }

        // Returns to the previous destination in the navigation graph.
        b.btnBack.setOnClickListener { NavHostFragment.findNavController(this).popBackStack() }
    }

    /**
     * The kernel library's own version. "—" when the library cannot be loaded.
     */
    private fun getCynotiaCoreVersion(): String {
        return try {
            // Returns "—" when load() reports false or when load() or version() throws an
            // Exception.
            if (CynotiaKernel.load()) CynotiaKernel.version() else "—"
        } catch (e: Exception) { "—" }
    }

    private fun openUrl(url: String) {
        // Exceptions, such as no activity that can handle the URI, are swallowed, so the tap then
        // does nothing.
        try { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) } catch (_: Exception) {}
    }

    companion object {
        @JvmStatic
        fun applyWindowInsets(v: View, ins: WindowInsetsCompat): WindowInsetsCompat {
            // Only top padding is set, from the status-bar inset; the other sides are zero. A 63
            // px status bar gives padding (0, 63, 0, 0). The same insets object is returned, so
            // child views still receive it.
            v.setPadding(0, ins.getInsets(WindowInsetsCompat.Type.statusBars()).top, 0, 0)
            return ins
        }
    }
}
