/*
 * Shows a full-height bottom sheet dialog with one of two built-in legal texts, chosen by a string
 * argument. onCreateView builds the view binding by hand. onViewCreated sets the title and date
 * line, calls renderSections and wires the close button. onDestroyView drops the binding.
 * renderSections turns plain text, with parts separated by blank lines, into a column of generated
 * TextViews inside the content layout. The binding is valid only between onCreateView and
 * onDestroyView, so every binding access must stay inside that window.
 */
package com.cynotia.vpn.ui.onboarding

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import com.cynotia.vpn.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import unnamed.BottomSheetPrivacyPolicyBinding

/**
 * Шторка с политикой конфиденциальности и публичной офертой.
 * Принимает аргумент "mode": MODE_PRIVACY или MODE_OFFER.
 */
class PrivacyPolicyBottomSheet : BottomSheetDialogFragment() {

    companion object {
        const val TAG      = "PrivacyPolicyBottomSheet"
        /**
         * Key in the fragment arguments. Any value other than MODE_PRIVACY selects the offer text,
         * not only MODE_OFFER.
         */
        const val ARG_MODE = "mode"

        const val MODE_PRIVACY = "privacy"
        const val MODE_OFFER   = "offer"
    }

    private var _binding: BottomSheetPrivacyPolicyBinding? = null
    /**
     * Non-null view of _binding. It throws if read before onCreateView succeeds or after
     * onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * Style applied to this sheet's dialog window.
     */
    override fun getTheme() = R.style.BottomSheetStyleDark

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.bottom_sheet_privacy_policy, container, false)
        // Holds the ID of the view currently being looked up, so a failed lookup reports the first
        // missing view. Each successful lookup advances it to the next ID.
        var missingId = R.id.btn_close
        val btnClose = ViewBindings.findChildViewById<ImageView>(root, R.id.btn_close)
        if (btnClose != null) {
            missingId = R.id.ll_content
            val llContent = ViewBindings.findChildViewById<LinearLayout>(root, R.id.ll_content)
            if (llContent != null) {
                missingId = R.id.tv_title
                val tvTitle = ViewBindings.findChildViewById<TextView>(root, R.id.tv_title)
                if (tvTitle != null) {
                    missingId = R.id.tv_updated
                    val tvUpdated = ViewBindings.findChildViewById<TextView>(root, R.id.tv_updated)
                    if (tvUpdated != null) {
                        // The layout root must be a LinearLayout, or this cast throws
                        // ClassCastException.
                        _binding = BottomSheetPrivacyPolicyBinding(root as LinearLayout, btnClose, llContent, tvTitle, tvUpdated)
                        return binding.root
                    }
                }
            }
        }
        // Reached only when one of the four required views is absent from the inflated layout.
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Nulling the binding stops the fragment from keeping references to destroyed views while the
     * fragment instance stays alive.
     */
    override fun onDestroyView() { super.onDestroyView(); _binding = null }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments and a missing mode key both fall back to the privacy text.
        val mode = arguments?.getString(ARG_MODE) ?: MODE_PRIVACY

        if (mode == MODE_PRIVACY) {
            binding.tvTitle.text   = "Политика конфиденциальности"
            binding.tvUpdated.text = "Последнее обновление: 1 июня, 2025"
            renderSections(PRIVACY_TEXT)
        } else {
            binding.tvTitle.text   = "Публичная оферта"
            binding.tvUpdated.text = "Последнее обновление: 1 июня, 2025"
            renderSections(OFFER_TEXT)
        }

        // dismiss closes the dialog and removes the fragment.
        binding.btnClose.setOnClickListener { dismiss() }

        // Runs once the dialog is shown, when this view's parent is the sheet container that
        // BottomSheetBehavior is attached to.
        dialog?.setOnShowListener {
            val parent = view.parent as View
            // STATE_EXPANDED opens the sheet at full height at once. skipCollapsed makes a
            // downward drag hide it instead of stopping at the peek height.
            BottomSheetBehavior.from(parent).apply { state = BottomSheetBehavior.STATE_EXPANDED; skipCollapsed = true }
        }
    }

    private fun renderSections(content: String) {
        val container = binding.llContent
        // Clearing first keeps a repeated call from appending a second copy of the text.
        container.removeAllViews()
        // Converts density-independent pixels to whole pixels, truncating. With density 2.75,
        // dp(20) is 55 and dp(8) is 22.
        val dp = { v: Int -> (v * resources.displayMetrics.density).toInt() }

        // Blank lines split the text into sections. A section is either a first line plus the
        // remaining lines, or a single line.
        val sections = content.trim().split("\n\n")

        sections.forEachIndexed { index, section ->
            val lines   = section.trim().split("\n", limit = 2)
            // Only the first line is the heading candidate. limit = 2 keeps all remaining lines,
            // list items included, together in body.
            val heading = lines[0].trim()
            val body    = if (lines.size > 1) lines[1].trim() else ""

            // Детектируем заголовки: нумерованные ("N.") или короткие строки с текстом под ними, не начинающиеся с маркера списка
            val isHeading = heading.matches(Regex("^\\d+\\..*")) ||
                            (heading.length < 70 && !heading.startsWith("-") &&
                             !heading.startsWith("•") && body.isNotEmpty())

            // A 20 dp empty spacer view goes between sections, never before the first one.
            if (index > 0) {
                container.addView(View(requireContext()).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(20))
                })
            }

            // Example: a short line ending in a colon and followed by dash list items passes the
            // length test. It gets a bold 15 sp heading with the list as a 14 sp body. A numbered
            // title that stands alone before a blank line matches the number pattern but has an
            // empty body, so it falls to the else branch.
            if (isHeading && body.isNotEmpty()) {
                container.addView(TextView(requireContext()).apply {
                    text = heading; textSize = 15f
                    setTextColor(android.graphics.Color.WHITE)
                    setTypeface(null, Typeface.BOLD)
                    layoutParams = ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply { bottomMargin = dp(8) }
                })
                // Line spacing multiplier of 1.6, with no extra fixed offset.
                container.addView(TextView(requireContext()).apply {
                    text = body; textSize = 14f
                    setTextColor(android.graphics.Color.parseColor("#BBBBBB"))
                    setLineSpacing(0f, 1.6f)
                })
            } else {
                // Covers sections without a body, and sections whose first line is too long or
                // starts with a list marker. These are shown whole as one plain paragraph.
                container.addView(TextView(requireContext()).apply {
                    text = section.trim(); textSize = 14f
                    setTextColor(android.graphics.Color.parseColor("#BBBBBB"))
                    setLineSpacing(0f, 1.6f)
                })
            }
        }
    }

    // ─── Тексты ───────────────────────────────────────────────────────────────

    private val PRIVACY_TEXT = """
Данная политика конфиденциальности описывает, как SampleNet собирает, использует и защищает информацию пользователей. Используя наш сервис, вы соглашаетесь с условиями настоящей политики.

1. Сбор информации

Мы НЕ храним логи подключений, историю посещённых сайтов, IP-адреса пользователей или содержимое трафика. SampleNet построен на принципе полного отсутствия логов.

Мы можем хранить:
- Анонимный идентификатор устройства для управления подпиской
- Информацию об используемом тарифе и сроке действия подписки
- Анонимную статистику использования для улучшения сервиса

2. Файлы cookie

При посещении нашего сайта мы можем сохранять технические cookie, необходимые для корректной работы. Они не используются для отслеживания пользователей.

3. Использование персональной информации

Мы используем информацию исключительно для:
- Обеспечения работы VPN-сервиса
- Управления подпиской пользователя
- Улучшения качества и производительности сервиса
- Отправки важных уведомлений о работе сервиса

4. Раскрытие информации

SampleNet не продаёт и не раскрывает вашу личную информацию третьим лицам, за исключением случаев, предусмотренных законодательством по официальному запросу уполномоченных органов.

5. Безопасность

Мы используем современные методы шифрования для защиты данных. Все соединения защищены протоколами TLS, VLESS/REALITY и другими передовыми технологиями.

6. Изменения политики

Мы можем периодически обновлять настоящую политику. О существенных изменениях мы уведомим вас через приложение. Продолжая использовать сервис, вы принимаете актуальную версию политики.

7. Контактная информация

По вопросам конфиденциальности обращайтесь: support@service.example
""".trimIndent()

    /**
     * Each blank-line-separated part of this text, including each numbered title on its own line,
     * becomes a separate section in renderSections.
     */
    private val OFFER_TEXT = """
Настоящая публичная оферта регулирует условия использования VPN-сервиса SampleNet.

1. Предмет договора

SampleNet предоставляет доступ к VPN-сервису на условиях, описанных в данном документе.

2. Подписка и оплата

Доступ к расширенным функциям предоставляется на платной основе. Подписка автоматически продлевается до момента её отмены пользователем.

3. Бесплатный период

При наличии акционного предложения пользователю может быть предоставлен бесплатный пробный период. По его истечении подписка переходит в платный режим.

4. Отмена подписки

Вы можете отменить подписку в любое время через настройки аккаунта. После отмены доступ к платным функциям сохраняется до конца оплаченного периода.

5. Возврат средств

Возврат средств рассматривается в индивидуальном порядке. Обратитесь в поддержку: support@service.example

6. Ограничения использования

Запрещается использовать сервис для незаконной деятельности, распространения вредоносного программного обеспечения или нарушения прав третьих лиц.

7. Ответственность

SampleNet не несёт ответственности за действия пользователей, совершённые с использованием сервиса.

8. Применимое право

Настоящая оферта регулируется действующим законодательством. SampleNet © 2025
""".trimIndent()
}
