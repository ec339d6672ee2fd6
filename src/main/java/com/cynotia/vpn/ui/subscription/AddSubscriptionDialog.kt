/*
 * Collects a URL and an optional name in a dialog and hands them to the activity-scoped
 * ServersViewModel. Input that starts with one of seven protocol prefixes goes to addSingleLink;
 * anything else goes to addSubscription along with the name. The view binding exists only between
 * onCreateView and onDestroyView. newInstance stores an optional URL in the arguments, and
 * onViewCreated copies it into the URL field.
 */
package com.cynotia.vpn.ui.subscription

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.cynotia.vpn.R
import com.cynotia.vpn.databinding.DialogAddSubscriptionBinding
import com.cynotia.vpn.ui.common.BannerType
import com.cynotia.vpn.ui.servers.ServersViewModel
import dagger.hilt.android.AndroidEntryPoint
import unnamed.showBanner

@AndroidEntryPoint
class AddSubscriptionDialog : Hilt_AddSubscriptionDialog() {

    private var _b: DialogAddSubscriptionBinding? = null
    /**
     * Non-null accessor over _b that throws if it is read before onCreateView or after
     * onDestroyView has cleared it.
     */
    private val b get() = _b!!

    /**
     * Scoped to the host activity, so it is shared with other fragments of that activity and does
     * not end with this dialog.
     */
    private val viewModel: ServersViewModel by activityViewModels()

    override fun getTheme() = R.style.BottomSheetStyleDark

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.dialog_add_subscription, container, false)
        _b = DialogAddSubscriptionBinding.bind(root)
        return b.root
    }

    override fun onDestroyView() {
        // Cleared so the fragment, which can outlive its view, does not keep the destroyed view
        // hierarchy reachable.
        _b = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // Предзаполняем URL если он передан как аргумент
        arguments?.getString(ARG_URL)?.let { url ->
            if (url.isNotEmpty()) {
                b.etUrl.setText(url)
                // Puts the cursor after the prefilled text, for example at position 20 for a
                // 20-character URL.
                b.etUrl.setSelection(url.length)
            }
        }
        
        b.btnCancel.setOnClickListener { dismissAllowingStateLoss() }
        b.btnAdd.setOnClickListener {
            // Trimmed so that whitespace-only input counts as empty, and orEmpty covers a null
            // Editable.
            val url = b.etUrl.text?.toString()?.trim().orEmpty()
            val name = b.etName.text?.toString()?.trim().orEmpty()
            if (url.isEmpty()) {
                showBanner(
                    "Введите URL или ссылку",
                    BannerType.WARNING,
                    2600L
                )
                // The dialog stays open so the user can correct the input.
                return@setOnClickListener
            }
            
            // Если это одна ссылка (vless://, vmess://, trojan://, ss://, hysteria2://, hy2://, tuic://)
            val isSingleLink = url.startsWith("vless://") ||
                    url.startsWith("vmess://") ||
                    url.startsWith("trojan://") ||
                    url.startsWith("ss://") ||
                    url.startsWith("hysteria2://") || url.startsWith("hy2://") || url.startsWith("tuic://")
            
            if (isSingleLink) {
                viewModel.addSingleLink(url)
            } else {
                viewModel.addSubscription(url, name)
            }
            
            // Shown right after the ViewModel call returns, without regard to its outcome.
            showBanner(
                "Добавляется…",
                BannerType.INFO,
                2600L
            )
            dismissAllowingStateLoss()
        }
    }

    companion object {
        private const val ARG_URL = "prefill_url"
        
        fun newInstance(prefillUrl: String? = null): AddSubscriptionDialog {
            return AddSubscriptionDialog().apply {
                arguments = android.os.Bundle().apply {
                    // A null prefillUrl is stored as is, and onViewCreated skips both null and
                    // empty values.
                    putString(ARG_URL, prefillUrl)
                }
            }
        }
    }
}
