/*
 * Hosts the app's single-activity UI. Before super.onCreate it reads the saved theme from shared
 * preferences to choose a style, night mode and bar icon colours, then inflates the layout into a
 * MainBinding and wires two bottom-nav items to the NavHostFragment's controller. Three coroutines
 * on configScope collect app-wide flows until onDestroy cancels the scope. Each incoming intent,
 * on a cold start or through onNewIntent, goes through handleDeepLink, which forwards link
 * payloads to PendingLinkHolder, and then handleWidgetToggleIntent, which connects the selected
 * server and asks for VPN permission first when needed. widgetToggleInFlight is shared across the
 * widget path so repeated taps are dropped until the current attempt ends.
 */
package com.cynotia.vpn

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDelegate
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import androidx.viewbinding.ViewBindings
import com.cynotia.vpn.repository.AuthRepository
import com.cynotia.vpn.repository.ServerRepository
import com.cynotia.vpn.ui.common.AppDialogs
import com.cynotia.vpn.util.AppConfigGate
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import unnamed.AppFlows
import unnamed.BaseInjectActivity
import unnamed.ComponentActivityBase
import unnamed.FilteredFlow
import unnamed.MainBinding
import unnamed.NavCommand
import unnamed.PendingLinkHolder
import unnamed.SecurePrefs
import unnamed.StateCollector
import unnamed.UiEventCollector
import unnamed.VpnManager
import unnamed.DispatchingClickListener

@AndroidEntryPoint
class MainActivity : BaseInjectActivity() {

    /**
     * Assigned in onCreate before the destination listener is registered, so onDestinationChanged
     * can read it.
     */
    private lateinit var binding: MainBinding
    @Inject lateinit var prefs: SecurePrefs
    /**
     * The list order sets the index used by setActiveItem: 0 is home and 1 is settings.
     */
    private lateinit var navItems: List<NavCommand>
    /**
     * Cleared on every exit of a widget attempt: an immediate connect, a missing server, an
     * exception, a denied permission, or the finally block after the post-permission connect.
     * While it is true, further WIDGET_TOGGLE intents are ignored.
     */
    private var widgetToggleInFlight = false

    @Inject lateinit var vpnManager: VpnManager
    @Inject lateinit var serverRepository: ServerRepository

    @Inject lateinit var authRepository: AuthRepository

    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the activity is started. On RESULT_OK the selected server is read again rather than
     * reusing the one from beginWidgetConnection.
     */
    private val vpnPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                connectSelectedServerFromWidget()
            } else {
                widgetToggleInFlight = false
                showWidgetToggleMessage("Разрешение на создание VPN-подключения не предоставлено")
            }
        }

    /**
     * These defaults are replaced with resource colours in onCreate before setActiveItem first
     * runs.
     */
    private var colorActive = Color.WHITE
    private var colorInactive = 0xFF777777.toInt()

    /**
     * Dispatchers.Main.immediate keeps launched work on the main thread, which the Toasts and
     * navigation calls need. Cancelling the scope in onDestroy also stops the collectors and any
     * widget connect still running.
     */
    private val configScope: CoroutineScope =
        CoroutineScope(ComponentActivityBase.createErrorHandler() + Dispatchers.Main.immediate)

    /**
     * Destinations on which onDestinationChanged hides the bottom nav.
     */
    private val hiddenNavDest = setOf(
        R.id.onboardingFragment,
        R.id.loginFragment,
        R.id.themeFragment,
        R.id.languageFragment,
        R.id.connectionFragment,
        R.id.advancedFragment,
        R.id.aboutFragment,
        R.id.appProxyFragment,
        R.id.subscriptionSettingsFragment,
        R.id.urlSchemesFragment,
        R.id.tunnelFragment
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        // Install the splash screen before super.onCreate().
        installSplashScreen()
        // The theme must be set before super.onCreate and inflation so the views pick it up, so
        // the value is read here straight from shared preferences.
        val tempPrefs = getSharedPreferences("cynotia_prefs", Context.MODE_PRIVATE)
        val savedTheme = tempPrefs.getString("theme", "dark") ?: "dark"
        val amoledEnabled = tempPrefs.getBoolean("amoled_black", false)
        // AMOLED overrides a colour theme unless the theme is light or system. For example, amoled
        // with "green" gives the Amoled style, while amoled with "light" falls through to the
        // default style. Unknown names also get the default style.
        when {
            amoledEnabled && savedTheme !in listOf("light", "system") ->
                setTheme(R.style.Theme_CynotiaVPN_Amoled)
            savedTheme == "green"  -> setTheme(R.style.Theme_CynotiaVPN_Green)
            savedTheme == "purple" -> setTheme(R.style.Theme_CynotiaVPN_Purple)
            savedTheme == "red"    -> setTheme(R.style.Theme_CynotiaVPN_Red)
            savedTheme == "orange" -> setTheme(R.style.Theme_CynotiaVPN_Orange)
            savedTheme == "pink"   -> setTheme(R.style.Theme_CynotiaVPN_Pink)
            savedTheme == "cyan"   -> setTheme(R.style.Theme_CynotiaVPN_Cyan)
            savedTheme == "blue"   -> setTheme(R.style.Theme_CynotiaVPN_Blue)
            else                   -> setTheme(R.style.Theme_CynotiaVPN)
        }

        // Only "light" and "system" stop forced night mode. "dark" and every colour theme, such as
        // "purple", map to MODE_NIGHT_YES.
        AppCompatDelegate.setDefaultNightMode(when (savedTheme) {
            "light"  -> AppCompatDelegate.MODE_NIGHT_NO
            "system" -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            else     -> AppCompatDelegate.MODE_NIGHT_YES
        })

        requestHighRefreshRate()

        // FLAG_SECURE blocks screenshots and hides the window content in the recents screen.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            enableEdgeToEdge()
        }
        // The lines from here run on every API level, so older devices also draw behind
        // transparent bars even without enableEdgeToEdge.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        @Suppress("DEPRECATION")
        window.statusBarColor = Color.TRANSPARENT
        @Suppress("DEPRECATION")
        window.navigationBarColor = Color.TRANSPARENT

        val insetsController = WindowCompat.getInsetsController(window, window.decorView)

        // True only for the "light" theme, which gives dark bar icons over a light background.
        insetsController.isAppearanceLightStatusBars = savedTheme == "light"
        insetsController.isAppearanceLightNavigationBars = savedTheme == "light"

        super.onCreate(savedInstanceState)

        // Inflated with a null parent and bound by hand, because MainBinding takes the views as
        // constructor arguments.
        val rootView = layoutInflater.inflate(R.layout.activity_main, null, false)
        // Resolves a required child of the inflated layout or fails with its resource name.
        fun <T : View> requireChild(id: Int): T =
            ViewBindings.findChildViewById<T>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
        val bottomNavContainer = requireChild<LinearLayout>(R.id.bottom_nav_container)
        // The result is discarded. The call only asserts that the container exists, and the
        // NavHostFragment is looked up later through supportFragmentManager.
        requireChild<FragmentContainerView>(R.id.nav_host_fragment)
        val navIconHome = requireChild<ImageView>(R.id.nav_icon_home)
        val navIconSettings = requireChild<ImageView>(R.id.nav_icon_settings)
        val navItemHome = requireChild<LinearLayout>(R.id.nav_item_home)
        val navItemSettings = requireChild<LinearLayout>(R.id.nav_item_settings)
        val navLabelHome = requireChild<TextView>(R.id.nav_label_home)
        val navLabelSettings = requireChild<TextView>(R.id.nav_label_settings)
        // The cast throws ClassCastException if the layout root is not a CoordinatorLayout.
        binding = MainBinding(
            rootView as CoordinatorLayout, bottomNavContainer, navIconHome, navIconSettings,
            navItemHome, navItemSettings, navLabelHome, navLabelSettings
        )
        colorActive = ContextCompat.getColor(this, R.color.nav_active_color)
        colorInactive = ContextCompat.getColor(this, R.color.nav_inactive_color)
        setContentView(binding.root)

        AppConfigGate.checkAppConfig(this, authRepository, prefs, configScope)


        // Each flow gets its own coroutine so that one suspended collect does not hold up the
        // others.
        configScope.launch {
            FilteredFlow(0, AppFlows.connectionState)
                .collect(StateCollector(this, this@MainActivity, 0))
        }
        configScope.launch {
            FilteredFlow(1, AppFlows.uiEvents)
                .collect(UiEventCollector(0, this@MainActivity))
        }
        configScope.launch {
            FilteredFlow(2, AppFlows.appEvents)
                .collect(StateCollector(this, this@MainActivity, 1))
        }

        val navController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        navItems = listOf(
            NavCommand(binding.navItemHome, binding.navIconHome, binding.navLabelHome, R.id.homeFragment),
            NavCommand(binding.navItemSettings, binding.navIconSettings, binding.navLabelSettings, R.id.settingsFragment),
        )
        // Each click goes through DispatchingClickListener, carrying the controller and the item,
        // into onNavItemClick.
        navItems.forEach { item -> item.container.setOnClickListener(DispatchingClickListener(navController, 0, item)) }
        navController.addOnDestinationChangedListener { controller, destination, arguments ->
            onDestinationChanged(this, controller, destination, arguments)
        }
        // Highlights home at startup, before any nav click.
        setActiveItem(0)
        // Handles links and widget taps on a cold start (not again when the activity is recreated).
        // Warm starts go through onNewIntent.
        if (savedInstanceState == null) {
            handleDeepLink(intent)
            handleWidgetToggleIntent(intent)
        }
    }

    override fun onDestroy() {
        // Cancelled before super.onDestroy so no coroutine resumes into a destroyed activity.
        configScope.cancel()
        super.onDestroy()
    }

    /**
     * On API 30+ it picks the supported mode with the highest refresh rate. For example, with
     * modes at 60 and 120 Hz it takes the 120 Hz mode's id and returns. With no display, no modes
     * or an older API, it falls back to a preferredRefreshRate of 120.
     */
    private fun requestHighRefreshRate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val display = this.display
            if (display != null) {
                val modes = display.supportedModes
                val target = modes.maxByOrNull { it.refreshRate }
                if (target != null) {
                    val attrs = window.attributes
                    attrs.preferredDisplayModeId = target.modeId
                    window.attributes = attrs
                    return
                }
            }
        }
        @Suppress("DEPRECATION")
        val attrs = window.attributes
        attrs.preferredRefreshRate = 120f
        window.attributes = attrs
    }

    private fun handleWidgetToggleIntent(intent: Intent?) {
        if (intent?.action != "com.cynotia.vpn.WIDGET_TOGGLE") return

        // Clearing the action marks this Intent as consumed, so a later pass over the same object
        // does not toggle again. It is cleared even when a toggle is already running, so that tap
        // is dropped, not queued.
        intent.action = null
        if (widgetToggleInFlight) return
        widgetToggleInFlight = true

        beginWidgetConnection()
    }

    /**
     * VpnService.prepare returns null when permission is already granted. Otherwise the returned
     * Intent is launched and the flag stays set until the launcher callback. Exceptions from
     * getSelectedServer or connect clear the flag and show a message.
     */
    private fun beginWidgetConnection() {
        configScope.launch {
            try {
                val server = serverRepository.getSelectedServer()
                if (server != null) {
                    val permIntent = VpnService.prepare(this@MainActivity)
                    if (permIntent == null) {
                        vpnManager.connect(server)
                        widgetToggleInFlight = false
                    } else {
                        vpnPermissionLauncher.launch(permIntent)
                    }
                } else {
                    showWidgetToggleMessage("Сначала добавьте и выберите сервер в приложении")
                    widgetToggleInFlight = false
                }
            } catch (e: Exception) {
                widgetToggleInFlight = false
                showWidgetToggleMessage("Не удалось подключить VPN. Попробуйте ещё раз в приложении")
            }
        }
    }

    /**
     * The finally block clears the flag whatever the outcome, ending the flow that began with the
     * permission request.
     */
    private fun connectSelectedServerFromWidget() {
        configScope.launch {
            try {
                val server = serverRepository.getSelectedServer()
                if (server != null) {
                    vpnManager.connect(server)
                } else {
                    showWidgetToggleMessage("Сначала добавьте и выберите сервер в приложении")
                }
            } catch (e: Exception) {
                showWidgetToggleMessage("Не удалось подключить VPN. Попробуйте ещё раз в приложении")
            } finally {
                widgetToggleInFlight = false
            }
        }
    }

    /**
     * The coroutines can resume after the activity starts finishing, so the Toast is skipped then.
     */
    private fun showWidgetToggleMessage(message: String) {
        if (!isFinishing && !isDestroyed) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the latest intent instead of the launch intent.
        setIntent(intent)
        handleDeepLink(intent)
        handleWidgetToggleIntent(intent)
    }

    private fun handleDeepLink(intent: Intent?) {
        val raw = intent?.data ?: return
        // URIs longer than 65,536 characters are ignored before any parsing.
        if (raw.toString().length > 65_536) return

        val scheme = raw.scheme?.lowercase() ?: return
        when (scheme) {
            "cynotia" -> handleCynotiaScheme(raw)
            "vless", "hysteria2", "hy2" -> PendingLinkHolder.pendingLink.tryEmit(raw.toString())
        }
    }

    private fun handleCynotiaScheme(uri: Uri) {
        // The host is matched case-sensitively. Unlisted hosts do nothing.
        when (uri.host) {
            "import" -> {
                // The last path segment is decoded as URL-safe Base64 into a String. If decoding
                // throws, the raw segment is emitted instead, so the receiver gets either decoded
                // text or the original token.
                val b64 = uri.lastPathSegment ?: return
                try {
                    val decoded = String(Base64.decode(b64, Base64.URL_SAFE))
                    PendingLinkHolder.pendingLink.tryEmit(decoded)
                } catch (e: Exception) {
                    PendingLinkHolder.pendingLink.tryEmit(b64)
                }
            }
            "routing" -> {
                // Both segments are required. Only the second is decoded and emitted, and a
                // payload that fails to decode is dropped silently.
                val action = uri.pathSegments.getOrNull(0) ?: return
                val lines = uri.pathSegments.getOrNull(1) ?: return
                try {
                    val decoded = String(Base64.decode(lines, Base64.URL_SAFE))
                    PendingLinkHolder.pendingLink.tryEmit(decoded)
                    if (action == "onadd") { }
                } catch (e: Exception) { /* malformed */ }
            }
            "add" -> {
                val path = uri.toString().removePrefix("cynotia://add/")
                if (path.isNotBlank()) PendingLinkHolder.pendingLink.tryEmit(path)
            }
            "add-subscription" -> {
                // getQueryParameter returns the percent-decoded value. A missing or blank url is
                // ignored, and a present one goes to the separate pendingSubscription flow.
                val url = uri.getQueryParameter("url")
                if (!url.isNullOrBlank()) PendingLinkHolder.pendingSubscription.tryEmit(url)
            }
            "connect", "disconnect", "open", "close", "toggle" -> {
                // These hosts only show a Toast. The link never reaches vpnManager.
                Toast.makeText(this,
                    "Управление подключением по ссылке отключено в целях безопасности",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }


    /**
     * Colours the item at the given index as active and all the others as inactive. An index that
     * matches no item leaves every item inactive.
     */
    private fun setActiveItem(index: Int) {
        navItems.forEachIndexed { i, item ->
            val color = if (i == index) colorActive else colorInactive
            item.icon.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            item.label.setTextColor(color)
        }
    }

    fun showSessionEndedDialog(title: String?, message: String?) {
        // Returns early while finishing or destroyed. The try block then swallows any failure from
        // the dialog itself.
        if (isFinishing || isDestroyed) return
        try {
            // Positional (a Java method): context, title, message, eyebrow, icon, positive text, then
            // defaults (flags 8160) for everything but the positive action.
            AppDialogs.showAppDialog(
                this,
                title,
                message,
                "БЕЗОПАСНОСТЬ АККАУНТА",
                R.drawable.ic_lock,
                "Войти",
                null, null, null, null, null, null, null,
                {
                    // runCatching absorbs a failed cast or navigation, so pressing the button
                    // cannot crash the app.
                    runCatching {
                        val host = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
                        host.navController.navigate(R.id.loginFragment, null)
                    }
                },
                8160
            )
        } catch (e: Throwable) { /* prevent crash if dialog fails */ }
    }

    companion object {

        /**
         * Plays the press animation on every tap, then navigates. view.animate().cancel() makes
         * rapid taps restart from the current scale: a 60 ms shrink to 84%, then a 200 ms
         * overshoot back to full size.
         */
        fun onNavItemClick(navController: NavController, item: NavCommand, view: View) {
            ComponentActivityBase.performClickFeedback(view)
            view.animate().cancel()
            view.animate()
                .scaleX(0.84f)
                .scaleY(0.84f)
                .setDuration(60L)
                .setInterpolator(AccelerateInterpolator(2f))
                .withEndAction {
                    view.animate()
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setDuration(200L)
                        .setInterpolator(OvershootInterpolator(1.6f))
                        .start()
                }
                .start()

            val currentId   = navController.currentDestination?.id
            val destination = item.destinationId

            // Tapping the current tab still animates but does not navigate.
            if (currentId == destination) return

            // popUpTo the graph root with saveState true, together with restoreState and
            // singleTop, saves each tab's back stack when leaving it and restores it on return.
            // The back stack therefore does not grow as the user switches tabs.
            navController.navigate(destination, null, NavOptions.Builder()
                .setLaunchSingleTop(true)
                .setRestoreState(true)
                .setPopUpTo(R.id.nav_graph, false, true)
                .setEnterAnim(R.anim.nav_fade_in)
                .setExitAnim(R.anim.nav_fade_out)
                .setPopEnterAnim(R.anim.nav_fade_in)
                .setPopExitAnim(R.anim.nav_fade_out)
                .build())
        }

        /**
         * Runs on every destination change and reads the connection-style preference each time, so
         * a change to it applies at the next navigation.
         */
        private fun onDestinationChanged(
            activity: MainActivity,
            @Suppress("UNUSED_PARAMETER") controller: NavController,
            destination: NavDestination,
            @Suppress("UNUSED_PARAMETER") arguments: Bundle?
        ) {
            // Hide bottom nav in fullscreen mode or on destinations listed in hiddenNavDest.
            val isFullscreen = activity.prefs.getConnectionStyle() == "fullscreen"
            val isHidden = activity.hiddenNavDest.contains(destination.id)
            activity.binding.bottomNavContainer.visibility =
                if (isHidden || isFullscreen) View.GONE else View.VISIBLE
            // Destinations that are not nav items, such as loginFragment, leave the previous
            // highlight unchanged.
            val index = activity.navItems.indexOfFirst { it.destinationId == destination.id }
            if (index >= 0) activity.setActiveItem(index)
        }
    }
}
