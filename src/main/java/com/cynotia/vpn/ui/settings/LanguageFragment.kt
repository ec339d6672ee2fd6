/*
 * Shows a language picker where tapping a row only changes a pending choice and its check mark.
 * The choice is saved and applied app-wide only when Done is tapped. pending starts from the saved
 * preference, each row click updates it and calls refreshChecks, and applyAndBack saves it,
 * switches the application locales, then navigates up.
 */
package com.cynotia.vpn.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import com.cynotia.vpn.databinding.FragmentLanguageBinding
import dagger.hilt.android.AndroidEntryPoint
import androidx.core.view.WindowInsetsCompat
import unnamed.IdDispatchFunction

@AndroidEntryPoint
class LanguageFragment : Hilt_LanguageFragment() {

    private var _binding: FragmentLanguageBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val b get() = _binding!!

    private val vm: SettingsViewModel by viewModels()

    // Текущий выбор — применяется только при нажатии "Готово"
    private var pending: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentLanguageBinding.inflate(inflater, container, false)
        return b.root
    }

    /**
     * Dropping the binding keeps the fragment from holding a destroyed view hierarchy.
     */
    override fun onDestroyView() { _binding = null; super.onDestroyView() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Отступ сверху под статус-бар (маска типа 1)
        ViewCompat.setOnApplyWindowInsetsListener(b.root, IdDispatchFunction(18))

        // Seeding from the saved value makes the marks match the current language; e.g. saved "en"
        // leaves only checkEn visible.
        pending = vm.prefs.language
        refreshChecks()

        b.btnBack.setOnClickListener { NavHostFragment.findNavController(this).navigateUp() }
        b.langAuto.setOnClickListener { pending = "system"; refreshChecks() }
        b.langRu.setOnClickListener   { pending = "ru";     refreshChecks() }
        b.langEn.setOnClickListener   { pending = "en";     refreshChecks() }
        b.langZh.setOnClickListener   { pending = "zh";     refreshChecks() }
        b.btnDone.setOnClickListener   { applyAndBack() }
    }

    private fun applyAndBack() {
        // An unchanged choice skips saving and reapplying the locales.
        if (pending == vm.prefs.language) { NavHostFragment.findNavController(this).navigateUp(); return }
        vm.prefs.language = pending
        // "system" — пустой список локалей, т.е. язык системы
        val locales = if (pending == "system") LocaleListCompat.getEmptyLocaleList() else LocaleListCompat.forLanguageTags(pending)
        AppCompatDelegate.setApplicationLocales(locales)
        NavHostFragment.findNavController(this).navigateUp()
    }

    private fun refreshChecks() {
        // At most one mark shows; a pending value outside the four tags hides all of them.
        b.checkAuto.visibility = if (pending == "system") View.VISIBLE else View.GONE
        b.checkRu.visibility   = if (pending == "ru")     View.VISIBLE else View.GONE
        b.checkEn.visibility   = if (pending == "en")     View.VISIBLE else View.GONE
        b.checkZh.visibility   = if (pending == "zh")     View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * Pads the view's top by the status-bar inset and returns the insets unconsumed, so
         * children still receive them.
         */
        @JvmStatic
        fun onApplyInsets(v: View, ins: WindowInsetsCompat): WindowInsetsCompat { v.setPadding(0, ins.getInsets(WindowInsetsCompat.Type.statusBars()).top, 0, 0); return ins }
    }
}
