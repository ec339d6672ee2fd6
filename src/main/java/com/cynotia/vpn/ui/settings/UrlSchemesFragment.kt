package com.cynotia.vpn.ui.settings

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import com.cynotia.vpn.R
import com.cynotia.vpn.ui.common.BannerType
import unnamed.FragmentUrlSchemesBinding
import unnamed.ItemUrlSchemeBinding
import unnamed.showBanner
import unnamed.IdDispatchFunction

/**
 * Экран справки по URL-схемам cynotia://.
 *
 * Показывает список схем; нажатие на строку или на кнопку копирования
 * кладёт схему в буфер обмена.
 */
class UrlSchemesFragment : Fragment() {

    // ─── Состояние и привязки ───────────────────────────────────────────────

    private var binding: FragmentUrlSchemesBinding? = null
    /**
     * The !! throws if this is read before onCreateView stores the binding or after onDestroyView
     * clears it.
     */
    private val b get() = binding!!

    companion object {

        // Тела обработчиков: отступ под системные вставки, кнопка «Назад» и копирование.
        // У обработчиков нажатий параметр v не используется.
        @JvmStatic
        fun applyWindowInsetsPadding(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
            // Only the top status-bar inset is read; a 24px status bar gives a top padding of 24.
            val statusBar = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            // The top padding is set to the inset value, not added to it, so applying the insets
            // again does not stack the padding.
            v.setPadding(v.paddingLeft, statusBar, v.paddingRight, v.paddingBottom)
            // The insets are returned unchanged rather than consumed.
            return windowInsets
        }

        /**
         * The fragment is passed in explicitly because companion functions have no instance of
         * their own.
         */
        private fun onBackClick(fragment: UrlSchemesFragment, v: View) {
            fragment.findNavController().navigateUp()
        }

        /**
         * Both copy handlers just run the lambda built in setupRow, so a row tap and a button tap
         * act the same way.
         */
        private fun onCopyClick(copy: () -> Unit, v: View) = copy()

        private fun onCopyIconClick(copy: () -> Unit, v: View) = copy()
    }

    // ─── Жизненный цикл ────────────────────────────────────────────────────

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_url_schemes, container, false)

        // Бросает NPE с именем ресурса недостающего обязательного view
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // missingView returns Nothing, so each elvis expression has a non-null type, and the first
        // absent ID stops inflation with its resource name.
        val btnBack = ViewBindings.findChildViewById<ImageButton>(view, R.id.btn_back) ?: missingView(R.id.btn_back)
        // The header is looked up only to make sure it exists; the result is discarded.
        ViewBindings.findChildViewById<LinearLayout>(view, R.id.ll_header) ?: missingView(R.id.ll_header)
        // This cast requires the layout root to be a LinearLayout; any other root type throws
        // ClassCastException.
        val rootLayout = view as LinearLayout
        // Each row is its own item layout, bound separately so setupRow can reach its scheme text,
        // description and copy button.
        val rowAdd = ItemUrlSchemeBinding.bind(
            ViewBindings.findChildViewById<View>(view, R.id.row_add) ?: missingView(R.id.row_add)
        )
        val rowClose = ItemUrlSchemeBinding.bind(
            ViewBindings.findChildViewById<View>(view, R.id.row_close) ?: missingView(R.id.row_close)
        )
        val rowConnect = ItemUrlSchemeBinding.bind(
            ViewBindings.findChildViewById<View>(view, R.id.row_connect) ?: missingView(R.id.row_connect)
        )
        val rowDisconnect = ItemUrlSchemeBinding.bind(
            ViewBindings.findChildViewById<View>(view, R.id.row_disconnect) ?: missingView(R.id.row_disconnect)
        )
        val rowImport = ItemUrlSchemeBinding.bind(
            ViewBindings.findChildViewById<View>(view, R.id.row_import) ?: missingView(R.id.row_import)
        )
        val rowOpen = ItemUrlSchemeBinding.bind(
            ViewBindings.findChildViewById<View>(view, R.id.row_open) ?: missingView(R.id.row_open)
        )
        val rowRoutingAdd = ItemUrlSchemeBinding.bind(
            ViewBindings.findChildViewById<View>(view, R.id.row_routing_add) ?: missingView(R.id.row_routing_add)
        )
        val rowRoutingOnadd = ItemUrlSchemeBinding.bind(
            ViewBindings.findChildViewById<View>(view, R.id.row_routing_onadd) ?: missingView(R.id.row_routing_onadd)
        )
        val rowToggle = ItemUrlSchemeBinding.bind(
            ViewBindings.findChildViewById<View>(view, R.id.row_toggle) ?: missingView(R.id.row_toggle)
        )
        // The binding is assigned only after every lookup has succeeded, so a missing view leaves
        // it null. rootLayout is passed in two positions.
        binding = FragmentUrlSchemesBinding(
            rootLayout, btnBack, rootLayout, rowAdd, rowClose, rowConnect, rowDisconnect,
            rowImport, rowOpen, rowRoutingAdd, rowRoutingOnadd, rowToggle,
        )
        return b.root
    }

    /**
     * Clearing the binding drops the references to the destroyed view hierarchy. Any later access
     * through b then throws.
     */
    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This runs after onCreateView, so b is set for the rest of the method.
        super.onViewCreated(view, savedInstanceState)

        // System Insets API
        ViewCompat.setOnApplyWindowInsetsListener(b.rootContainer, IdDispatchFunction(23))

        // ── Кнопка Назад ─────────────────────────────────────────────────
        b.btnBack.setOnClickListener { onBackClick(this@UrlSchemesFragment, it) }

        // ── Подключить ───────────────────────────────────────────────────
        setupRow(b.rowConnect, "cynotia://connect", "")

        // ── Открыть ──────────────────────────────────────────────────────
        setupRow(b.rowOpen, "cynotia://open", "")

        // ── Отключить ────────────────────────────────────────────────────
        setupRow(b.rowDisconnect, "cynotia://disconnect", "")

        // ── Закрыть ──────────────────────────────────────────────────────
        setupRow(b.rowClose, "cynotia://close", "")

        // ── Переключить ──────────────────────────────────────────────────
        setupRow(b.rowToggle, "cynotia://toggle", "")

        // ── Импорт ───────────────────────────────────────────────────────
        setupRow(b.rowImport, "cynotia://import/{base64}", "Импорт (автоопределение типа)")

        // ── Добавить ─────────────────────────────────────────────────────
        setupRow(b.rowAdd, "cynotia://add/{url}", "Добавить по URL")

        // ── Маршрутизация ────────────────────────────────────────────────
        setupRow(b.rowRoutingAdd, "cynotia://routing/add/{base64}", "Добавить маршруты")

        // ── Маршрутизация: Добавить и применить ──────────────────────────
        setupRow(b.rowRoutingOnadd, "cynotia://routing/onadd/{base64}", "Добавить и применить")
    }

    // ─── Вспомогательный метод настройки строки ─────────────────────────────

    private fun setupRow(rowBinding: ItemUrlSchemeBinding, scheme: String, desc: String) {
        // The scheme is shown exactly as it is copied, including placeholders such as {base64}.
        rowBinding.tvScheme.text = scheme

        // An empty desc leaves tvDesc with its visibility from the layout. Nothing here ever
        // hides it.
        if (desc.isNotEmpty()) {
            // The import, add and both routing rows get a description. The five rows passed ""
            // skip this block.
            rowBinding.tvDesc.text = desc
            rowBinding.tvDesc.visibility = View.VISIBLE
        }

        // The lambda captures scheme and calls requireContext only at tap time, which throws if
        // the fragment is detached by then.
        val copy = {
            val clipboard =
                requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("cynotia_scheme", scheme)
            clipboard.setPrimaryClip(clip)
            showBanner("Скопировано", BannerType.SUCCESS, 2_000L)
        }

        // The whole row acts as a copy target, not just the button.
        rowBinding.rootView.setOnClickListener { onCopyClick(copy, it) }

        // The button shares the same copy lambda, so both targets copy the same string and request
        // the same success banner.
        rowBinding.btnCopy.setOnClickListener { onCopyIconClick(copy, it) }
    }
}
