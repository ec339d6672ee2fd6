/*
 * Hosts the Home screen. It inflates FragmentHomeBinding, wires the feed and country adapters'
 * callbacks to HomeViewModel, and starts collectors inside repeatOnLifecycle(STARTED), so they are
 * cancelled when the view stops and restarted each time it starts. The binding lives in _binding
 * only between onCreateView and onDestroyView, and every collector and late callback writes
 * through _binding?, so an emission after the view is gone does nothing. Connect taps pass through
 * VPN consent before toggleConnection. Link imports, deletions and menu actions go through
 * AppDialogs sheets before reaching the view model. The country sheet is created on demand and
 * shares one ServerAdapter.
 */
package com.cynotia.vpn.ui.home

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynotia.vpn.R
import com.cynotia.vpn.databinding.FragmentHomeBinding
import com.cynotia.vpn.model.Server
import com.cynotia.vpn.model.Subscription
import com.cynotia.vpn.model.VpnState
import com.cynotia.vpn.ui.common.AppDialogs
import com.cynotia.vpn.ui.common.BannerType
import com.cynotia.vpn.ui.common.MaxHeightRecyclerView
import com.cynotia.vpn.ui.subscription.AddSubscriptionDialog
import com.cynotia.vpn.ui.subscription.EditSubscriptionDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import unnamed.CynotiaListItem.ServerItem
import unnamed.FadeItemAnimator
import unnamed.PendingLinkHolder
import unnamed.SecurePrefs
import unnamed.ServerAdapter
import unnamed.showBanner
import unnamed.DispatchingClickListener
import unnamed.IdDispatchFunction

/**
 * The Home tab: VPN state and the connect button, the chosen location (and the country sheet to
 * change it), the first subscription's traffic, and the feed of subscriptions with their servers.
 * Links MainActivity queues (PendingLinkHolder) are confirmed and imported here.
 */
@AndroidEntryPoint
class HomeFragment : Hilt_HomeFragment() {

    /**
     * Filled by Hilt field injection. onViewCreated reads connectionStyle and the stored hwid from
     * it.
     */
    @Inject lateinit var prefs: SecurePrefs

    // by viewModels() in its expanded form: the fragment is the store owner.
    @Suppress("UNCHECKED_CAST")
    private val ownerDelegate =
        lazy(LazyThreadSafetyMode.NONE, ViewModelsOwnerProducer(ViewModelsFragmentProducer(this))) as Lazy<ViewModelStoreOwner>
    /**
     * Created lazily on first access. The store, the creation extras and the factory are all taken
     * from the one ownerDelegate, so they agree on the owner.
     */
    internal val viewModel: HomeViewModel by createViewModelLazy(
        HomeViewModel::class,
        HomeFragmentViewModelStoreProducer(ownerDelegate),
        HomeFragmentCreationExtrasProducer(ownerDelegate),
        HomeFragmentViewModelFactoryProducer(this, ownerDelegate),
    )

    /** Non-null only between onCreateView and onDestroyView. */
    internal var _binding: FragmentHomeBinding? = null
    /**
     * lateinit: it is set in onViewCreated, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var feedAdapter: HomeFeedAdapter
    /**
     * One adapter outlives every opening of the sheet. Each sheet's list attaches it on open and
     * detaches it on dismiss.
     */
    private lateinit var countryAdapter: ServerAdapter
    /** The open country sheet, null while it is closed. */
    internal var serverSheet: BottomSheetDialog? = null
    /** The last home feed submitted (also while the sheet is open). */
    internal var lastFeed: List<Any> = emptyList()
    /** Runs when a subscription refresh could not reach the network. */
    internal var onRefreshOffline: ((Unit) -> Unit)? = null

    /** The system's VPN consent: granted, the connect tap is carried out. */
    private val vpnConsentLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // The connect tap that was waiting for consent is carried out only after RESULT_OK.
            viewModel.toggleConnection()
        } else {
            // Any other result, including the user backing out of the system dialog, leaves the
            // state unchanged and only warns.
            showBanner("Разрешение на VPN-подключение не предоставлено", BannerType.WARNING)
        }
    }

    /** Starts the QR scanner; the scanned link comes back through PendingLinkHolder.pendingLink (collectPendingLink). */
    internal val qrLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager attaches the returned view itself.
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        return _binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This cannot be null here, because onCreateView has just set it.
        val b = _binding!!
        ViewCompat.setOnApplyWindowInsetsListener(b.root, IdDispatchFunction(10))

        // The subscription row hands its Subscription to onServerSelect, server rows their Server.
        feedAdapter = HomeFeedAdapter(
            { item: Any? ->
                when (item) {
                    is Subscription -> viewModel.toggleSubExpanded(item)
                    is Server -> viewModel.selectServer(item)
                }
            },
            { server: Any? -> viewModel.pingServer(server as Server) },
            { server: Any? -> showServerMenu(server as Server) },
            { sub: Any?, _: Any? -> showSubscriptionMenu(sub as Subscription) },
            { _: Any? -> },
            { sub: Any? -> viewModel.refreshSubscription(sub as Subscription) },
            { sub: Any? -> viewModel.pingSubscription(sub as Subscription) },
            { sub: Any?, _: Any? -> openSupport(sub as Subscription) },
            { _: Any? -> },
        )
        // The layout manager and animator are set before the adapter, so the first layout already
        // uses them.
        b.rvFeed.layoutManager = LinearLayoutManager(requireContext())
        b.rvFeed.itemAnimator = FadeItemAnimator()
        b.rvFeed.adapter = feedAdapter

        // Selecting a server or auto-select also dismisses the sheet, and its dismiss listener
        // clears serverSheet. Pinging and expanding a country keep the sheet open.
        countryAdapter = ServerAdapter(
            { key: Any? -> viewModel.toggleCountry(key as String) },
            { server: Any? -> viewModel.selectServer(server as Server); serverSheet?.dismiss() },
            { server: Any? -> viewModel.pingServer(server as Server) },
            { viewModel.smartAutoSelect(); serverSheet?.dismiss() },
        )

        b.btnConnect.setOnClickListener { onConnectClick() }
        b.llLocation.setOnClickListener { openServerSheet() }
        b.btnChangeLocation.setOnClickListener { openServerSheet() }
        b.btnPingAll.setOnClickListener { viewModel.pingAllServers() }
        b.btnRefreshServers.setOnClickListener {
            // Enabled again by refreshResult or refreshOffline.
            it.isEnabled = false
            // force = true asks for a refresh regardless of any timing rule the view model may
            // apply.
            viewModel.refreshAllSubscriptions(force = true)
        }
        b.btnAddSubscription.setOnClickListener {
            // The tag is shared with collectPendingSubscription, so both paths open the same
            // dialog type under one tag.
            AddSubscriptionDialog.newInstance().show(childFragmentManager, "add_subscription")
        }

        // In the fullscreen style the bottom bar is hidden, so Home carries the settings entry.
        val fullscreen = prefs.connectionStyle == "fullscreen"
        // Both views appear only in the fullscreen style. Any other value of connectionStyle hides
        // them.
        b.btnSettings.visibility = if (fullscreen) View.VISIBLE else View.GONE
        b.tvFsServerName.visibility = if (fullscreen) View.VISIBLE else View.GONE
        b.btnSettings.setOnClickListener { findNavController().navigate(R.id.settingsFragment) }
        // QR scan, stats, speed test and connections (HomeToolEntries.kt)
        bindToolEntries(b)

        // The value is kept in a holder passed to the click listener, so the listener reads the
        // current element at tap time rather than a copied string.
        val hwid = Ref.ObjectRef<String>()
        // A null or empty stored "hwid" falls back to getOrCreateDeviceId, so the label never
        // shows an empty id from the preference.
        hwid.element = (prefs.prefs.getString("hwid", "") ?: "").ifEmpty { prefs.getOrCreateDeviceId() }
        b.tvHwid.text = "HWID: ${hwid.element}"
        b.tvHwid.setOnClickListener(DispatchingClickListener(this, 3, hwid))

        // This re-enables the refresh button disabled in its click handler. The safe call covers a
        // callback that arrives while no view exists.
        onRefreshOffline = {
            _binding?.btnRefreshServers?.isEnabled = true
            showBanner("Нет подключения к интернету", BannerType.WARNING)
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels this block on STOPPED and runs it again on STARTED, so
            // every collector below is restarted at each start.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The block's scope is passed in so the collectors started by setupObservers are
                // cancelled together with the ones below.
                setupObservers(this)
                launch { collectCountryFeed(countryAdapter) }
                launch { viewModel.uptime.collect { _binding?.tvUptime?.text = it } }
                // The arrow prefixes are added here, so the view model's flows carry only the
                // formatted speed.
                launch { viewModel.downloadSpeed.collect { _binding?.tvDownload?.text = "↓ $it" } }
                launch { viewModel.uploadSpeed.collect { _binding?.tvUpload?.text = "↑ $it" } }
                launch { collectPendingSubscription() }
            }
        }
    }

    override fun onDestroyView() {
        // The sheet is dismissed first so it does not outlive the view that opened it.
        serverSheet?.dismiss()
        // The field is cleared directly instead of relying on the dismiss listener, which the
        // dialog may deliver later.
        serverSheet = null
        onRefreshOffline = null
        // The binding is dropped before super, so callbacks that run after this point see null and
        // skip their work.
        _binding = null
        super.onDestroyView()
    }

    /** Consent first (VpnService.prepare); with it already granted the tap connects or disconnects at once. */
    private fun onConnectClick() {
        val consent = viewModel.getVpnPrepareIntent()
        // A non-null intent means consent is still needed, and the tap resumes in
        // vpnConsentLauncher. A null intent means the tap acts immediately.
        if (consent != null) vpnConsentLauncher.launch(consent) else viewModel.toggleConnection()
    }

    internal fun updateUiForState(state: VpnState) {
        val b = _binding ?: return
        // The when covers every VpnState without an else branch. CONNECTING offers a cancel label,
        // while DISCONNECTING keeps the disconnect label.
        when (state) {
            VpnState.IDLE -> {
                b.tvStatus.text = "Не подключено"
                b.btnConnect.text = "Подключить"
            }
            VpnState.ERROR -> {
                b.tvStatus.text = "Ошибка подключения"
                b.btnConnect.text = "Подключить"
            }
            VpnState.CONNECTED -> {
                b.tvStatus.text = "Подключено"
                b.btnConnect.text = "Отключить"
            }
            VpnState.CONNECTING -> {
                b.tvStatus.text = "Подключение…"
                b.btnConnect.text = "Отменить"
            }
            VpnState.DISCONNECTING -> {
                b.tvStatus.text = "Отключение…"
                b.btnConnect.text = "Отключить"
            }
        }
        // Uptime and speeds mean something only while connected.
        val live = if (state == VpnState.CONNECTED) View.VISIBLE else View.GONE
        b.tvUptime.visibility = live
        b.tvDownload.visibility = live
        b.tvUpload.visibility = live
    }

    /** A server link is added as a server, anything else as a subscription URL, once the user agrees. */
    internal fun confirmImportFromLink(link: String) {
        // An empty link is ignored without any dialog.
        if (link.isEmpty()) return
        val isServer = SERVER_SCHEMES.any { link.startsWith(it, ignoreCase = true) }
        // The dialog shows at most 300 characters of the link, but ConfirmImportAction receives
        // the full link and the isServer result.
        AppDialogs.showConfirmDialog(
            this,
            if (isServer) "Добавить сервер?" else "Добавить подписку?",
            link.take(300),
            "Добавить",
            null,
            "Отмена",
            {},
            ConfirmImportAction(isServer, this, link),
        )
    }

    /** A subscription URL from cynotia://add-subscription opens the add dialog filled in. */
    private suspend fun collectPendingSubscription() {
        PendingLinkHolder.pendingSubscription.collectLatest { url ->
            if (url != null) {
                // Cleared first so the same URL does not open the dialog twice.
                PendingLinkHolder.pendingSubscription.value = null
                // The URL is trimmed before it prefills the dialog, so stray whitespace from the
                // link is dropped.
                AddSubscriptionDialog.newInstance(url.trim()).show(childFragmentManager, "add_subscription")
            }
        }
    }

    /**
     * The thresholds are binary and inclusive. For example, 1_610_612_736 bytes gives "1.5 ГБ",
     * 1_048_576 gives "1 МБ" and 2048 gives "2 КБ". The decimal separator follows the default
     * locale.
     */
    internal fun fmtTraffic(bytes: Long): String = when {
        bytes >= 1_073_741_824L -> "%.1f ГБ".format(bytes / 1_073_741_824.0)
        bytes >= 1_048_576L -> "%.0f МБ".format(bytes / 1_048_576.0)
        else -> "%.0f КБ".format(bytes / 1024.0)
    }

    private fun openServerSheet() {
        // A second tap while the sheet is open does nothing, so two sheets never share
        // countryAdapter.
        if (serverSheet != null) return
        val sheet = BottomSheetDialog(requireContext(), R.style.BottomSheetStyle)
        val content = layoutInflater.inflate(R.layout.sheet_servers, null)
        val list = content.findViewById<MaxHeightRecyclerView>(R.id.rv_countries)
        list.layoutManager = LinearLayoutManager(requireContext())
        // The list is capped at 70% of the screen height. On a 2400 px tall screen that is 1680
        // px.
        list.maxHeightPx = (resources.displayMetrics.heightPixels * 0.7f).toInt()
        list.adapter = countryAdapter
        sheet.setContentView(content)
        // Detaching the adapter releases it from the dead list, and clearing serverSheet lets the
        // early-return guard allow the next opening.
        sheet.setOnDismissListener {
            list.adapter = null
            serverSheet = null
        }
        // The field is set before show, so a tap that arrives during showing already hits the
        // guard.
        serverSheet = sheet
        sheet.show()
    }

    private fun showSubscriptionMenu(sub: Subscription) {
        // The list order must match the indices in the when below: 0 edit, 1 pin or unpin, 2
        // refresh, 3 ping, 4 delete. A blank name is titled "Подписка".
        val items = listOf("Изменить", if (sub.isPinned) "Открепить" else "Закрепить", "Обновить", "Пинг", "Удалить")
        AppDialogs.showActionSheet(this, sub.name.ifBlank { "Подписка" }, items) { index ->
            when (index) {
                0 -> EditSubscriptionDialog.newInstance(sub).show(childFragmentManager, "edit_subscription")
                1 -> viewModel.pinSubscription(sub)
                2 -> viewModel.refreshSubscription(sub)
                3 -> viewModel.pingSubscription(sub)
                // Deletion asks a second time. Only DeleteSubscriptionAction acts, and the cancel
                // action does nothing.
                4 -> AppDialogs.showConfirmDialog(
                    this, "Удалить подписку?", "«${sub.name}» и её серверы будут удалены.",
                    "Удалить", DELETE_COLOR, "Отмена", {}, DeleteSubscriptionAction(this, sub),
                )
            }
        }
    }

    private fun showServerMenu(server: Server) {
        // Only the first label changes with isPinned, so indices 0 pin, 1 ping and 2 delete stay
        // fixed. ifEmpty, unlike ifBlank, keeps a name made only of spaces.
        val items = listOf(if (server.isPinned) "Открепить" else "Закрепить", "Пинг", "Удалить")
        AppDialogs.showActionSheet(this, server.name.ifEmpty { server.address }, items) { index ->
            when (index) {
                0 -> viewModel.pinServer(server)
                1 -> viewModel.pingServer(server)
                2 -> AppDialogs.showConfirmDialog(
                    this, "Удалить сервер?", server.name.ifEmpty { server.address },
                    "Удалить", DELETE_COLOR, "Отмена", {}, DeleteConfirmationAction(ServerItem(server), this),
                )
            }
        }
    }

    private fun openSupport(sub: Subscription) {
        // A blank support URL does nothing, so the intent is never built for "".
        if (sub.supportUrl.isBlank()) return
        // runCatching swallows any failure to start the activity, such as no app handling the URL,
        // without telling the user.
        runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(sub.supportUrl))) }
    }

    companion object {
        private const val DELETE_COLOR = 0xFFE53935.toInt()
        private val SERVER_SCHEMES = listOf("vless://", "vmess://", "trojan://", "ss://", "hysteria2://", "hy2://", "tuic://", "wg://", "cynotia://")

        /** Copies the HWID held in [hwid] (DispatchingClickListener kind 3). */
        fun onHwidCopyClick(fragment: HomeFragment, hwid: Ref.ObjectRef<*>, anchor: View) {
            // If the element is not a String, the tap copies nothing and shows no banner.
            val text = hwid.element as? String ?: return
            // If the clipboard service is unavailable, the method returns without a banner.
            val clipboard = anchor.context.getSystemService(ClipboardManager::class.java) ?: return
            clipboard.setPrimaryClip(ClipData.newPlainText("HWID", text))
            fragment.showBanner("HWID скопирован", BannerType.SUCCESS)
        }

        /** Pads the view below the status bar (IdDispatchFunction id 10). */
        @JvmStatic
        fun onTopInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            // The system-bar top inset replaces the top padding instead of adding to it, so
            // repeated inset passes do not keep growing it.
            val top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            view.setPadding(view.paddingLeft, top, view.paddingRight, view.paddingBottom)
            // The insets are returned unconsumed, so child views still receive them.
            return insets
        }
    }
}
