/*
 * Exercises the Settings tab through the real MainActivity and nav graph. Every test reaches
 * SettingsFragment via settings() or open(), then taps rows, chips and sheet options on whichever
 * fragment is the nav host's primary navigation fragment. Results are checked in the plain
 * cynotia_prefs file, through SecurePrefs, or by whether the activity instance was replaced.
 * scenario holds the one live activity, and the helpers call settle after each tap so navigation
 * and dialogs are in place before the next lookup.
 */
package com.cynotia.vpn.ui.settings

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import com.cynotia.vpn.CynotiaKernel
import com.cynotia.vpn.MainActivity
import com.cynotia.vpn.R
import com.cynotia.vpn.TestApp
import com.cynotia.vpn.databinding.FragmentSettingsBinding
import com.cynotia.vpn.databinding.ItemSettingsRowBinding
import com.cynotia.vpn.stubs.ShadowDisplayContext
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import unnamed.SecurePrefs

/** The Settings tab and each of its screens, through MainActivity and the nav graph. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDisplayContext::class])
class SettingsScreensTest {
    private val app = ApplicationProvider.getApplicationContext<TestApp>()
    /**
     * A getter, so each use opens the plain preferences file by name. Tests seed keys here before
     * launch and read saved values back from it.
     */
    private val prefs get() = app.getSharedPreferences("cynotia_prefs", Context.MODE_PRIVATE)
    private lateinit var scenario: ActivityScenario<MainActivity>

    /**
     * Each test has to call settings(), directly or through open, because scenario is lateinit and
     * is closed here.
     */
    @After fun tearDown() = scenario.close()

    /**
     * 200 ms of looper time is enough for navigation transactions and sheet animations to run
     * before the next lookup.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    /**
     * Fetches the instance fresh on each call, which matters after a recreate, when the scenario
     * points at a new activity.
     */
    private fun activity(): MainActivity { var a: MainActivity? = null; scenario.onActivity { a = it }; return a!! }
    private fun host() = activity().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    private fun destination() = host().navController.currentDestination!!.id
    /**
     * The cast to T is unchecked, so a wrong type only fails where the caller uses the result as
     * that type.
     */
    @Suppress("UNCHECKED_CAST") private fun <T : Fragment> current(): T = host().childFragmentManager.primaryNavigationFragment as T
    /**
     * The view is found in the current destination's layout, so the id must belong to that
     * fragment and not to the activity's bottom bar.
     */
    private fun click(id: Int) { current<Fragment>().requireView().findViewById<View>(id).performClick(); settle() }

    /** First run (onboarding), then the bottom bar's Settings tab. */
    private fun settings(): SettingsFragment {
        scenario = ActivityScenario.launch(MainActivity::class.java)
        activity().findViewById<View>(R.id.nav_item_settings).performClick()
        settle()
        return current()
    }

    /**
     * row picks one settings row from the binding. The returned fragment is whatever destination
     * that row navigated to, typed by the caller.
     */
    private inline fun <reified T : Fragment> open(row: (FragmentSettingsBinding) -> ItemSettingsRowBinding): T {
        row(settings().b).root.performClick()
        settle()
        return current()
    }

    /** Taps the option labelled [text] in the open bottom sheet. */
    private fun choose(text: String) {
        // Depth-first search for a TextView whose text equals the label exactly. It returns the
        // first match in child order, or null, which the !! below turns into a failure.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // Searches only the most recently shown dialog, so the sheet must already be open as a
        // dialog when choose runs.
        find(ShadowDialog.getLatestDialog().window!!.decorView)!!.performClick()
        settle()
    }

    @Test fun settingsTabOpensItsScreensAndBackReturnsToIt() {
        // Seeded before launch so the classic style applies from the start. In that style the
        // bottom bar stays visible and the screen hides its own back arrow.
        prefs.edit().putString("connection_style", "classic").commit()
        val settings = settings()
        val bar = activity().findViewById<View>(R.id.bottom_nav_container)
        assertEquals(R.id.settingsFragment, destination())
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals(View.GONE, settings.b.btnBack.visibility)
        assertEquals(CynotiaKernel.version(), settings.b.rowCynotiaCoreVersion.valueText.text.toString())

        // Each row must reach its own destination, and system back must pop the nav stack back to
        // settings rather than leave it.
        for ((row, screen) in listOf(settings.b.rowConnection to R.id.connectionFragment, settings.b.rowVersion to R.id.aboutFragment,
                settings.b.rowCustomization to R.id.customizationFragment)) {
            row.root.performClick()
            settle()
            assertEquals(screen, destination())
            activity().onBackPressedDispatcher.onBackPressed()
            settle()
            assertEquals(R.id.settingsFragment, destination())
        }
        // Fetched again rather than reusing settings, since the back navigations may have replaced
        // that fragment instance. Opening the theme screen hides the bottom bar.
        current<SettingsFragment>().b.rowTheme.root.performClick()
        settle()
        assertEquals(View.GONE, bar.visibility)
    }

    @Test fun pingMethodChoiceIsStored() {
        val settings = settings()
        // connection_style unset is "fullscreen" (no bar), so the screen offers its own back arrow
        assertEquals(View.VISIBLE, settings.b.btnBack.visibility)
        settings.b.rowPingSettings.root.performClick()
        // The option is picked from the sheet by its label. The value is stored through
        // SecurePrefs and shown in the row without reopening the screen.
        choose("ICMP")
        assertEquals("ICMP", SecurePrefs(app).pingMethod)
        assertEquals("ICMP", settings.b.rowPingSettings.valueText.text.toString())
    }

    @Test fun themeChoiceRecreatesTheActivityInTheChosenStyle() {
        open<ThemeFragment> { it.rowTheme }
        val before = activity()
        click(R.id.card_green)
        click(R.id.btn_done)
        val after = activity()
        // A new activity instance shows that choosing a theme and pressing done recreated the
        // activity. The asserted ARGB value is what colorPrimary must resolve to in the recreated
        // activity's theme.
        assertNotSame(before, after)
        val primary = TypedValue().also { after.theme.resolveAttribute(R.attr.colorPrimary, it, true) }
        assertEquals(0xFF2ECC71.toInt(), primary.data)
    }

    @Test fun languageIsStoredAndApplied() {
        open<LanguageFragment> { it.rowLanguage }
        click(R.id.lang_en)
        click(R.id.btn_done)
        assertEquals("en", SecurePrefs(app).language)
        assertEquals("en", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        // Application locales are process-wide, so they are reset to empty to keep later tests
        // from running in English.
        AppCompatDelegate.setApplicationLocales(androidx.core.os.LocaleListCompat.getEmptyLocaleList())
    }

    @Test fun connectionSwitchesAreSavedOnDone() {
        open<ConnectionFragment> { it.rowConnection }
        click(R.id.row_allow_lan)
        click(R.id.row_boot_connect)
        click(R.id.btn_done)
        // Each default is the opposite of the expected value, so a key that was never written
        // fails the assert instead of passing by accident.
        assertFalse(prefs.getBoolean("allow_lan", true))
        assertTrue(prefs.getBoolean("auto_connect_boot", false))
        assertEquals(R.id.settingsFragment, destination())
    }

    @Test fun advancedLogRetentionAndSniffing() {
        open<AdvancedFragment> { it.rowAdvanced }
        click(R.id.chip_24h)
        click(R.id.sw_sniffing)
        // Leaving by the back arrow instead of done still saves both the retention chip and the
        // sniffing switch.
        click(R.id.btn_back)
        assertEquals(24, prefs.getInt("log_retention_h", 1))
        assertFalse(prefs.getBoolean("traffic_sniffing", true))
    }

    @Test fun subscriptionIntervalChangeReschedulesTheWorker() {
        open<SubscriptionSettingsFragment> { it.rowProviderSettings }
        click(R.id.row_interval)
        choose("6 часов")
        click(R.id.btn_done)
        assertEquals(6, prefs.getInt("sub_update_interval_h", 2))
        // single() fails if the unique work is missing or duplicated. The expected interval is 6
        // h, which is 21 600 000 ms.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("sub_auto_update").get().single()
        assertEquals(TimeUnit.HOURS.toMillis(6), work.periodicityInfo!!.repeatIntervalMillis)
    }

    @Test fun tunnelKeepsTheSocksPasswordEncryptedAndRefusesABadPort() {
        open<TunnelFragment> { it.rowTunnel }
        val password = SecurePrefs(app).socks5Password
        // The password is 12 lowercase hex characters. It is absent from the plain file and stored
        // in cynotia_secure_prefs with a v1: prefix, without the plain text inside.
        assertTrue(password.matches(Regex("[0-9a-f]{12}")))
        assertFalse(prefs.contains("socks5_password"))
        val stored = app.getSharedPreferences("cynotia_secure_prefs", Context.MODE_PRIVATE).getString("socks5_password", "")!!
        assertTrue(stored.startsWith("v1:") && !stored.contains(password))

        val port = current<Fragment>().requireView().findViewById<EditText>(R.id.et_socks5_port)
        port.setText("2080")
        // A valid port is saved as soon as the text changes, with no done needed.
        assertEquals(2080, SecurePrefs(app).socksPort)
        port.setText("20a8")
        click(R.id.btn_done)
        // The non-numeric text does not keep the earlier 2080. After done the stored port is
        // 10808.
        assertEquals(10808, SecurePrefs(app).socksPort)
    }

    @Test fun appProxySelectionLandsInBypassApps() {
        // Registers a labelled package so the app list holds exactly one entry matching the search
        // text.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "org.example.notes"
            applicationInfo = ApplicationInfo().apply { packageName = "org.example.notes"; nonLocalizedLabel = "Notes" }
        })
        val fragment = open<AppProxyFragment> { it.rowAppProxy }
        // card_toggle turns per-app proxying on, which the app_proxy assert checks after the
        // selection.
        click(R.id.card_toggle)
        fragment.requireView().findViewById<EditText>(R.id.et_search).setText("example.notes")
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rv_apps)
        // The list is filtered off the main thread. Each round that still sees a count other than
        // 1 sleeps 20 ms and settles, for at most 500 rounds.
        repeat(500) { if (list.adapter!!.itemCount != 1) { Thread.sleep(20); settle() } }
        // Lay the list out at a fixed size: its height depends on the screen the earlier tests leave.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 400, 400)
        // Tapping the only row adds its package name to bypassApps.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle()
        assertTrue(prefs.getBoolean("app_proxy", false))
        assertEquals(setOf("org.example.notes"), SecurePrefs(app).bypassApps)
    }

    @Test fun customizationStoresSortAndBackKeepsTheDarkTheme() {
        open<CustomizationFragment> { it.rowCustomization }
        val before = activity()
        click(R.id.chip_sort_ping)
        click(R.id.btn_back)
        assertEquals("ping", prefs.getString("server_sort_order", null))
        assertEquals("dark", SecurePrefs(app).theme)
        // The same activity instance shows that changing only the sort order does not recreate it,
        // and the dark theme is kept.
        assertSame(before, activity())
        assertEquals(R.id.settingsFragment, destination())
    }

    @Test fun materialYouSwitchAloneRecreatesTheActivityOnDone() {
        open<CustomizationFragment> { it.rowCustomization }
        val before = activity()
        click(R.id.sw_material_you)
        // Toggling material_you on its own is enough for done to recreate the activity.
        click(R.id.btn_done)
        assertTrue(prefs.getBoolean("material_you", false))
        assertNotSame(before, activity())
    }

    @Test fun urlSchemeRowCopiesItsScheme() {
        open<UrlSchemesFragment> { it.rowUrlSchemes }
        click(R.id.row_connect)
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // The tapped row puts its scheme string on the clipboard as the first clip item.
        assertEquals("cynotia://connect", clip.getItemAt(0).text.toString())
    }

    @Test fun backupExportThenImportOnAFreshInstallRestoresSettings() {
        // Seeded before the first launch so the export has a theme, an interval and a bypass set
        // to carry.
        prefs.edit().putString("theme", "green").putInt("sub_update_interval_h", 6).putStringSet("bypass_apps", setOf("a.b")).commit()
        var settings = settings()
        // The app writes hwid during launch. It is read here to prove the export leaves it out.
        val hwid = prefs.getString("hwid", null)!!
        val file = Uri.parse("content://backup/cynotia_backup.json")
        val out = ByteArrayOutputStream()
        // Writes the app makes through the content resolver to this Uri land in out.
        shadowOf(app.contentResolver).registerOutputStream(file, out)
        settings.b.rowBackup.root.performClick()
        choose("Экспорт настроек")
        // Answers the activity's pending file-picker request with RESULT_OK and the Uri, as if the
        // user had picked the file.
        shadowOf(activity()).receiveResult(shadowOf(activity()).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(file))
        settle()
        assertFalse(out.toString().contains(hwid))
        scenario.close()

        // Closing the activity and clearing the file stands for a fresh install, and the next
        // launch generates a new hwid.
        prefs.edit().clear().commit()
        settings = settings()
        shadowOf(app.contentResolver).registerInputStream(file, ByteArrayInputStream(out.toByteArray()))
        settings.b.rowBackup.root.performClick()
        choose("Импорт настроек")
        shadowOf(activity()).receiveResult(shadowOf(activity()).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(file))
        settle()
        assertEquals("green", prefs.getString("theme", null))
        assertEquals(6, prefs.getInt("sub_update_interval_h", 2))
        assertEquals(setOf("a.b"), SecurePrefs(app).bypassApps)
        // The restored settings match the seeded ones while hwid differs, so importing neither
        // carries nor restores the old hwid.
        assertTrue(prefs.getString("hwid", null) != hwid)
    }
}
