/*
 * Edits an existing Subscription in a dialog. The Subscription arrives serialized in the
 * arguments, and its fields fill the text inputs and switches. On save, a copy holding the edited
 * values goes to saveSubscription on the activity-scoped ServersViewModel. The save button gets a
 * DispatchingClickListener built from this dialog and the loaded Subscription, while onSaveClick
 * in the companion reads, validates and saves the form of a given dialog. The binding is valid
 * only between onCreateView and onDestroyView, and a dialog opened without a Subscription argument
 * dismisses itself at once.
 */
package com.cynotia.vpn.ui.subscription

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.cynotia.vpn.R
import com.cynotia.vpn.databinding.DialogEditSubscriptionBinding
import com.cynotia.vpn.model.Subscription
import com.cynotia.vpn.ui.common.BannerType
import com.cynotia.vpn.ui.servers.ServersViewModel
import dagger.hilt.android.AndroidEntryPoint
import unnamed.showBanner
import unnamed.DispatchingClickListener

@AndroidEntryPoint
class EditSubscriptionDialog : Hilt_EditSubscriptionDialog() {

    private var _b: DialogEditSubscriptionBinding? = null
    private val b get() = _b!!

    private val viewModel: ServersViewModel by activityViewModels()
    /**
     * Set from the arguments on each onViewCreated, and null when the argument is missing or is
     * not a Subscription.
     */
    private var sub: Subscription? = null

    override fun getTheme() = R.style.BottomSheetStyleDark

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.dialog_edit_subscription, container, false)
        _b = DialogEditSubscriptionBinding.bind(root)
        return b.root
    }

    override fun onDestroyView() {
        _b = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The as? cast gives null when the key is absent or holds another type, which leads to the
        // early dismiss below instead of a crash.
        val cur = arguments?.getSerializable(ARG_SUB) as? Subscription
        sub = cur
        if (cur == null) {
            // Returns before any field is filled or any listener is set.
            dismissAllowingStateLoss()
            return
        }
        b.etName.setText(cur.name)
        b.etUrl.setText(cur.url)
        b.etRemark.setText(cur.remark)
        b.etSupportUrl.setText(cur.supportUrl)
        b.swHideServers.isChecked = cur.hideServerSettings
        b.swEncrypted.isChecked = cur.encrypted
        b.swAllowInsecure.isChecked = cur.allowInsecure
        b.btnClose.setOnClickListener { dismissAllowingStateLoss() }
        b.btnSave.setOnClickListener(DispatchingClickListener(this, 12, cur))
    }

    companion object {
        /**
         * Reads dialog.b, so it must only run while the dialog's view exists; otherwise the
         * binding accessor throws.
         */
        fun onSaveClick(dialog: EditSubscriptionDialog, cur: Subscription, anchor: View) {
            val name = dialog.b.etName.text?.toString()?.trim().orEmpty()
            val url = dialog.b.etUrl.text?.toString()?.trim().orEmpty()
            val remark = dialog.b.etRemark.text?.toString()?.trim().orEmpty()
            val support = dialog.b.etSupportUrl.text?.toString()?.trim().orEmpty()
            // Only the URL is required, and the dialog stays open when it is blank.
            if (url.isEmpty()) {
                dialog.showBanner(
                    "Введите URL подписки",
                    BannerType.WARNING,
                    2600L
                ); return
            }
            // copy keeps every field not listed here. A blank name falls back to the old one, so
            // clearing "Home" keeps "Home", while a blank remark or support URL is saved as empty.
            val updated = cur.copy(
                name = name.ifEmpty { cur.name },
                url = url,
                remark = remark,
                supportUrl = support,
                hideServerSettings = dialog.b.swHideServers.isChecked,
                encrypted = dialog.b.swEncrypted.isChecked,
                allowInsecure = dialog.b.swAllowInsecure.isChecked
            )
            // The success banner and the dismissal follow without any check on the result of this
            // call.
            dialog.viewModel.saveSubscription(updated)
            dialog.showBanner(
                "Сохранено",
                BannerType.SUCCESS,
                2600L
            )
            dialog.dismissAllowingStateLoss()
        }

        private const val ARG_SUB = "sub"
        fun newInstance(sub: Subscription) = EditSubscriptionDialog().apply {
            // Stored as Serializable under ARG_SUB and read back with that same key in
            // onViewCreated, so it survives fragment recreation together with the arguments.
            arguments = Bundle().apply { putSerializable(ARG_SUB, sub) }
        }
    }
}
