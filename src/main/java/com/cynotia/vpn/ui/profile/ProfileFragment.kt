/*
 * Builds the account screen and keeps it in step with ProfileViewModel. onViewCreated wires the
 * buttons and adds one row per contact. While the view is at least started, it collects the
 * current user, the device list and the link code, handing each value to its observer object.
 * Revoking devices and logging out each go through a confirm dialog: the positive button runs an
 * action object and the cancel button does nothing. renderDevices rebuilds the device list from a
 * response. The companion holds handlers that take the fragment as their first argument.
 */
package com.cynotia.vpn.ui.profile

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.cynotia.vpn.R
import com.cynotia.vpn.network.AppDevice
import com.cynotia.vpn.network.DevicesResponse
import com.cynotia.vpn.ui.common.AppDialogs
import com.cynotia.vpn.ui.common.BannerType
import dagger.hilt.android.AndroidEntryPoint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.launch
import unnamed.FragmentProfileBinding
import unnamed.ProfileAction
import unnamed.showBanner
import unnamed.DispatchingClickListener
import unnamed.IdDispatchFunction

/**
 * The account screen: user card and subscription (UserObserver), devices with revoke (DevicesObserver),
 * Telegram linking (TgLinkObserver), contact links, support chat, Pro purchase and logout.
 */
@AndroidEntryPoint
class ProfileFragment : Hilt_ProfileFragment() {

    private var _binding: FragmentProfileBinding? = null
    /** Non-null only between onCreateView and onDestroyView. */
    val binding get() = this._binding!!
    /**
     * Scoped to this fragment. ProPurchaseSheet reaches it through parentFragment to refresh the
     * user after a purchase.
     */
    val viewModel: ProfileViewModel by viewModels()

    /**
     * Shown in list order, one row each.
     */
    private val contacts = listOf(
        ProfileAction("Telegram-канал", "https://t.me/example_vpn"),
        ProfileAction("Написать на почту", "mailto:support@vpn-app.example"),
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, IdDispatchFunction(12))
        binding.btnBack.setOnClickListener { findNavController().popBackStack() }
        // The sheet is added as a child fragment, so its parentFragment is this fragment.
        binding.btnBuyPro.setOnClickListener { ProPurchaseSheet().show(childFragmentManager, ProPurchaseSheet.TAG) }
        binding.btnLinkTelegram.setOnClickListener { viewModel.fetchTgLinkCode() }
        binding.btnRevokeOthers.setOnClickListener {
            AppDialogs.showConfirmDialog(
                this, "Отключить остальные устройства?", "На них потребуется войти снова.",
                "Отключить", 0xFFF87171.toInt(), "Отмена", {}, RevokeOtherDevicesAction(this)
            )
        }
        binding.rowSupportChat.setOnClickListener { findNavController().navigate(R.id.action_profile_to_support) }
        contacts.forEach { contact ->
            val row = layoutInflater.inflate(R.layout.item_profile_contact, binding.llContacts, false) as TextView
            row.text = contact.title
            row.setOnClickListener(DispatchingClickListener(this, 7, contact))
            binding.llContacts.addView(row)
        }
        binding.btnLogout.setOnClickListener {
            AppDialogs.showConfirmDialog(
                this, "Выйти из аккаунта?", "Подписки на этом устройстве останутся.",
                "Выйти", 0xFFF87171.toInt(), "Отмена", {}, LogoutAction(this)
            )
        }
        // Created once per view and reused each time collection restarts.
        val userObserver = UserObserver(this)
        val devicesObserver = DevicesObserver(this)
        val tgLinkObserver = TgLinkObserver(this)
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts on return, so no
            // updates are applied while the screen is stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.currentUser.collect { userObserver.invoke(it) } }
                // A null device list is skipped, leaving the rows rendered last in place.
                launch { viewModel.devices.collect { it?.let { devices -> devicesObserver.invoke(devices) } } }
                launch { viewModel.tgLinkCode.collect { tgLinkObserver.invoke(it) } }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    fun renderDevices(response: DevicesResponse) {
        // Read once per render; the row whose deviceId matches gets no revoke button.
        val thisDevice = viewModel.getThisDeviceId()
        binding.tvDevicesCount.text = "Подключено ${response.active} из ${response.limit}"
        // Rebuilt from scratch on each response, so devices no longer listed disappear.
        binding.llDevices.removeAllViews()
        response.devices.forEach { device ->
            val row = layoutInflater.inflate(R.layout.item_device, binding.llDevices, false)
            // Falls back to deviceId when the device has no name.
            row.findViewById<TextView>(R.id.tv_device_name).text = device.name ?: device.deviceId
            // Null parts are dropped: platform P, no OS version and app version X give "P · vX";
            // all null gives an empty string.
            val meta = listOfNotNull(device.platform, device.osVersion, device.appVersion?.let { "v$it" }).joinToString(" · ")
            val revoke = row.findViewById<View>(R.id.btn_revoke)
            if (device.deviceId == thisDevice) {
                // This device is not revoked from here; logout is its way out.
                row.findViewById<TextView>(R.id.tv_device_meta).text = "Это устройство · $meta"
                revoke.visibility = View.GONE
            } else {
                row.findViewById<TextView>(R.id.tv_device_meta).text = meta
                revoke.setOnClickListener(DispatchingClickListener(this, 5, device))
            }
            binding.llDevices.addView(row)
        }
    }

    fun showTgLinkDialog(code: String) {
        // The code is cleared in the ViewModel before the dialog opens; the copy action uses the
        // code captured in this call.
        viewModel.clearTgLinkCode()
        AppDialogs.showConfirmDialog(
            this, "Привязать Telegram", "Отправьте боту код $code",
            "Скопировать код", 0xFF0088CC.toInt(), "Закрыть", {}, { copyTgLinkCode(this, code, binding.root) }
        )
    }

    /** ISO-8601 date-time (fraction of a second ignored, zone offset or UTC) or plain date; null if neither. */
    fun parseIsoDate(value: String): Date? {
        // Removes any dot followed by digits, so seconds "45.123Z" become "45Z", because none of
        // the patterns has a fraction field.
        val trimmed = value.replace(Regex("\\.\\d+"), "")
        // Order matters: parse accepts a leading match and ignores the rest, so the date-only
        // pattern would also take a full date-time and drop its time. 'XXX' accepts Z or an offset
        // such as +03:00.
        for (pattern in listOf("yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd")) {
            // UTC applies only when the text carries no offset, so zone-less times and date-only
            // values are read as UTC.
            val format = SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            // A ParseException is swallowed and the next pattern is tried; a successful parse
            // returns from the function at once.
            runCatching { return format.parse(trimmed) }
        }
        // Reached for blank or unmatched text.
        return null
    }

    companion object {
        @JvmStatic
        fun confirmRevokeDevice(fragment: ProfileFragment, device: AppDevice, anchor: View) {
            // The dialog body is the device name, or its id when it has none.
            AppDialogs.showConfirmDialog(
                fragment, "Отключить устройство?", device.name ?: device.deviceId,
                "Отключить", 0xFFF87171.toInt(), "Отмена", {}, RevokeDeviceAction(fragment, device)
            )
        }

        @JvmStatic
        fun copyTgLinkCode(fragment: ProfileFragment, code: String, anchor: View) {
            val clipboard = fragment.requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Replaces whatever is on the clipboard.
            clipboard.setPrimaryClip(ClipData.newPlainText("code", code))
            fragment.showBanner("Код скопирован", BannerType.SUCCESS)
        }

        @JvmStatic
        fun openContactLink(fragment: ProfileFragment, action: ProfileAction, anchor: View) {
            // startActivity throws when no app handles the URI; that becomes a warning banner
            // instead of a crash.
            runCatching { fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(action.url))) }
                .onFailure { fragment.showBanner("Нет приложения для ссылки", BannerType.WARNING) }
        }

        /** Pads the screen below the status bar. */
        @JvmStatic
        fun applyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            val bars: Insets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Only the top padding changes, to the system bars' top inset; left, right and bottom
            // padding are kept.
            view.setPadding(view.paddingLeft, bars.top, view.paddingRight, view.paddingBottom)
            // Insets are returned unconsumed, so child views still receive them.
            return insets
        }
    }
}
