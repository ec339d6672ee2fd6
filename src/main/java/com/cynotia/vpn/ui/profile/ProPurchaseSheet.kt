/*
 * Shows the balance and the tariffs in a bottom sheet and turns a tap on a tariff row into a
 * purchase from the balance. onViewCreated loads billing, the first location and the tariffs in
 * that order. Billing and location are kept in fields that the purchase and top-up steps read
 * later. A purchase ends one of three ways: it refreshes keys, user and balance; it shows an
 * error; or, when funds are short, it offers one top-up button per enabled payment method. All
 * network work runs in the view's lifecycle scope, so it stops when the view goes away.
 */
package com.cynotia.vpn.ui.profile

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.cynotia.vpn.R
import com.cynotia.vpn.network.AppLocation
import com.cynotia.vpn.network.BillingResponse
import com.cynotia.vpn.network.TariffDto
import com.cynotia.vpn.repository.AuthRepository
import com.cynotia.vpn.repository.SubscriptionRepository
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import unnamed.BottomSheetProPurchaseBinding
import unnamed.PurchaseOutcome
import unnamed.DispatchingClickListener

/**
 * Lists the tariffs and buys one from the account balance through the backend. Too little balance
 * offers a top-up, which is paid outside the app at the order's pay URL.
 */
@AndroidEntryPoint
class ProPurchaseSheet : Hilt_ProPurchaseSheet() {

    @Inject lateinit var authRepository: AuthRepository
    @Inject lateinit var subscriptionRepository: SubscriptionRepository

    private var _binding: BottomSheetProPurchaseBinding? = null
    /**
     * Throws once onDestroyView has cleared _binding. The coroutines here run in the view
     * lifecycle scope, which is cancelled when the view is destroyed.
     */
    val binding get() = this._binding!!
    /**
     * Set only by showBalance. It stays null when billing fails; offerTopup then adds no buttons,
     * and the minimum top-up falls back to 0.
     */
    private var billing: BillingResponse? = null
    /**
     * The first location from the repository, or null if that call failed; a purchase needs its
     * uuid.
     */
    private var location: AppLocation? = null

    override fun getTheme(): Int = R.style.BottomSheetStyle

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = BottomSheetProPurchaseBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            binding.progressBar.visibility = View.VISIBLE
            // A failure is ignored here: the balance text keeps its layout value and billing stays
            // null.
            authRepository.billing().onSuccess { showBalance(it) }
            location = authRepository.firstLocation().getOrNull()
            // The three calls run one after another, so the spinner hides only after all of them
            // finish.
            authRepository.tariffs()
                .onSuccess { tariffs -> tariffs.forEach(::addTariffRow) }
                .onFailure { showStatus("Тарифы недоступны: ${it.message}") }
            binding.progressBar.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun showBalance(response: BillingResponse) {
        billing = response
        binding.tvBalance.text = "Баланс: ${rub(response.balanceKopecks)} ₽"
    }

    private fun addTariffRow(tariff: TariffDto) {
        val row = layoutInflater.inflate(R.layout.item_profile_contact, binding.llTariffs, false) as TextView
        row.text = "${tariff.title} — ${tariff.priceRub} ₽"
        // onPurchaseClick reads the tariff back from this tag with a cast, so the tag must stay a
        // TariffDto.
        row.tag = tariff
        row.setOnClickListener(DispatchingClickListener(this, 4, row))
        binding.llTariffs.addView(row)
    }

    private fun showStatus(text: String) {
        binding.tvStatus.text = text
        binding.tvStatus.visibility = View.VISIBLE
    }

    /** One button per payment method the backend enables, each opening a top-up of [amountRub]. */
    private fun offerTopup(amountRub: Int) {
        // Without billing data no methods are known, and no top-up is shown.
        val methods = billing?.methods ?: return
        // Cleared first, so a second insufficient-funds result replaces the buttons instead of
        // adding more.
        binding.llTopup.removeAllViews()
        // Fixed order card, sbp, stars. Only enabled methods get a button; if none is enabled, the
        // row is made visible but empty.
        listOf("card" to methods.card, "sbp" to methods.sbp, "stars" to methods.stars)
            .filter { it.second }
            .forEach { (method, _) ->
                val button = layoutInflater.inflate(R.layout.item_profile_contact, binding.llTopup, false) as TextView
                button.text = "Пополнить на $amountRub ₽ (${METHOD_TITLES[method]})"
                button.setOnClickListener { topup(method, amountRub) }
                binding.llTopup.addView(button)
            }
        binding.llTopup.visibility = View.VISIBLE
    }

    private fun topup(method: String, amountRub: Int) {
        viewLifecycleOwner.lifecycleScope.launch {
            // On success the order's pay URL opens in whatever app handles it; the balance is not
            // reloaded here.
            authRepository.topup(method, amountRub)
                .onSuccess { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it.payUrl))) }
                .onFailure { showStatus(it.message ?: "Не удалось создать платёж") }
        }
    }

    companion object {
        const val TAG = "ProPurchaseSheet"
        /**
         * Keys match the method strings that offerTopup passes to topup.
         */
        private val METHOD_TITLES = mapOf("card" to "карта", "sbp" to "СБП", "stars" to "Telegram Stars")

        /**
         * Locale.US keeps a dot as the decimal separator, e.g. 12345 kopecks gives "123.45" and 5
         * gives "0.05".
         */
        private fun rub(kopecks: Long) = String.format(java.util.Locale.US, "%.2f", kopecks / 100.0)

        /** Buys the tariff held in [row]'s tag for the first available location. */
        @JvmStatic
        fun onPurchaseClick(sheet: ProPurchaseSheet, row: TextView, anchor: View) {
            val tariff = row.tag as TariffDto
            val location = sheet.location
            val squadUuid = location?.uuid
            // Without a loaded location no request is made.
            if (squadUuid == null) {
                sheet.showStatus("Локации недоступны")
                return
            }
            sheet.viewLifecycleOwner.lifecycleScope.launch {
                sheet.binding.progressBar.visibility = View.VISIBLE
                // Hides any top-up offer left from an earlier attempt.
                sheet.binding.llTopup.visibility = View.GONE
                val result = sheet.authRepository.buyKey(tariff.code, squadUuid, location.title, location.countryCode)
                sheet.binding.progressBar.visibility = View.GONE
                // A failed call shows its message here; getOrNull is then null, and the when below
                // does nothing more.
                result.onFailure { sheet.showStatus(it.message ?: "Ошибка покупки") }
                when (val outcome = result.getOrNull()) {
                    is PurchaseOutcome.Success -> {
                        sheet.showStatus("Подписка оформлена")
                        // The new key and the Pro expiry come from the server.
                        sheet.subscriptionRepository.syncAppKeys()
                        (sheet.parentFragment as? ProfileFragment)?.viewModel?.refreshUser()
                        // The balance is reloaded after the purchase so the label shows what was
                        // spent.
                        sheet.authRepository.billing().onSuccess { sheet.showBalance(it) }
                    }
                    is PurchaseOutcome.InsufficientFunds -> {
                        sheet.showStatus("Недостаточно средств: нужно ${rub(outcome.needKopecks)} ₽, на балансе ${rub(outcome.haveKopecks)} ₽")
                        // Rounds the shortfall up to whole roubles: need 29900 and have 10050 give
                        // (19850 + 99) / 100 = 199.
                        val missingRub = ((outcome.needKopecks - outcome.haveKopecks + 99) / 100).toInt()
                        // Never below the backend's minimum top-up; with minRub 300, the example
                        // above offers 300.
                        sheet.offerTopup(maxOf(missingRub, sheet.billing?.minRub ?: 0))
                    }
                    is PurchaseOutcome.Failure -> sheet.showStatus(outcome.reason)
                    null -> Unit
                }
            }
        }
    }
}
