/*
 * Lets the user pick an app theme, a connection-screen style and two on/off appearance options,
 * saving each choice to shared preferences as soon as it is tapped. Checkmarks and card highlights
 * are drawn from the stored values when the view is created, and redrawn after each tap. Night
 * mode itself is only passed to AppCompatDelegate when Done is pressed, and then the activity is
 * recreated. All view access goes through a binding that exists only between onCreateView and
 * onDestroyView.
 */
package com.cynotia.vpn.ui.settings

import android.content.res.ColorStateList
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.edit
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.cynotia.vpn.R
import com.cynotia.vpn.databinding.FragmentThemeBinding
import dagger.hilt.android.AndroidEntryPoint
import unnamed.IdDispatchFunction

@AndroidEntryPoint
class ThemeFragment : Hilt_ThemeFragment() {

    private val vm: SettingsViewModel by viewModels()

    private var _binding: FragmentThemeBinding? = null
    /**
     * Non-null accessor for the binding; it throws if reached before onCreateView or after
     * onDestroyView, so no callback may touch it once the view is gone.
     */
    private val ui get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentThemeBinding.inflate(inflater, container, false)
        return ui.root
    }

    override fun onDestroyView() {
        // Cleared before super so the fragment does not keep the destroyed view hierarchy while it
        // sits on the back stack.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pad the content below the status bar
        ViewCompat.setOnApplyWindowInsetsListener(ui.contentRoot, IdDispatchFunction(21))

        // Sync checkmarks to current saved theme
        refreshChecks(vm.prefs.getTheme())

        // Theme cards
        ui.cardDark   .setOnClickListener { selectTheme("dark") }
        ui.cardLight  .setOnClickListener { selectTheme("light") }
        ui.cardAuto   .setOnClickListener { selectTheme("system") }
        ui.cardGreen  .setOnClickListener { selectTheme("green")  }
        ui.cardPurple .setOnClickListener { selectTheme("purple") }
        ui.cardRed    .setOnClickListener { selectTheme("red")    }
        ui.cardOrange .setOnClickListener { selectTheme("orange") }
        ui.cardPink   .setOnClickListener { selectTheme("pink")   }
        ui.cardCyan   .setOnClickListener { selectTheme("cyan")   }

        // Material You
        ui.swMaterialYou.isChecked = vm.prefs.prefs.getBoolean("material_you", false)
        // Each toggle is saved at once; isChecked is set above before this listener is attached,
        // so restoring the saved value does not write it back.
        ui.swMaterialYou.setOnCheckedChangeListener { _, checked ->
            vm.prefs.prefs.edit { putBoolean("material_you", checked) }
        }

        // AMOLED Black
        ui.swAmoled.isChecked = vm.prefs.prefs.getBoolean("amoled_black", false)
        ui.swAmoled.setOnCheckedChangeListener { _, checked ->
            vm.prefs.prefs.edit { putBoolean("amoled_black", checked) }
        }

        // Style cards — restore selection from prefs
        refreshStyleChecks(vm.prefs.getConnectionStyle())
        ui.cardStyleClassic.setOnClickListener { selectStyle("classic") }
        ui.cardStyleCompact.setOnClickListener { selectStyle("compact") }

        ui.btnBack.setOnClickListener { findNavController().navigateUp() }
        ui.btnDone.setOnClickListener { applyThemeAndRestart() }
    }

    /**
     * Stores the choice right away but leaves night mode untouched; that change waits for
     * applyThemeAndRestart.
     */
    private fun selectTheme(theme: String) {
        vm.prefs.prefs.edit { putString("theme", theme) }
        refreshChecks(theme)
    }

    /**
     * A known key shows exactly one of the nine checkmarks, while an unrecognized stored value
     * hides all of them.
     */
    private fun refreshChecks(selected: String) {
        ui.checkDark.visibility   = if (selected == "dark")   View.VISIBLE else View.GONE
        ui.checkLight.visibility  = if (selected == "light")  View.VISIBLE else View.GONE
        ui.checkAuto.visibility   = if (selected == "system") View.VISIBLE else View.GONE
        ui.checkGreen.visibility  = if (selected == "green")  View.VISIBLE else View.GONE
        ui.checkPurple.visibility = if (selected == "purple") View.VISIBLE else View.GONE
        ui.checkRed.visibility    = if (selected == "red")    View.VISIBLE else View.GONE
        ui.checkOrange.visibility = if (selected == "orange") View.VISIBLE else View.GONE
        ui.checkPink.visibility   = if (selected == "pink")   View.VISIBLE else View.GONE
        ui.checkCyan.visibility   = if (selected == "cyan")   View.VISIBLE else View.GONE
    }

    /**
     * Resolves the attribute through any references to its final value; for a color attribute,
     * data holds the ARGB int. If the theme lacks the attribute, the new TypedValue's data, 0, is
     * returned.
     */
    private fun attrColor(attr: Int): Int {
        val ta = TypedValue()
        requireContext().theme.resolveAttribute(attr, ta, true)
        return ta.data
    }

    private fun refreshStyleChecks(style: String) {
        // Any value other than "classic" counts as compact, so the two cards always show opposite
        // states.
        val isClassic = style == "classic"
        val primary   = attrColor(R.attr.colorPrimary)
        val hint      = attrColor(android.R.attr.textColorHint)

        // Card background
        ui.cardStyleClassic.setBackgroundResource(
            if (isClassic) R.drawable.bg_style_card_selected else R.drawable.bg_card)
        ui.cardStyleCompact.setBackgroundResource(
            if (!isClassic) R.drawable.bg_style_card_selected else R.drawable.bg_card)

        // Icon tint
        ui.icStyleClassic.imageTintList =
            ColorStateList.valueOf(if (isClassic) primary else hint)
        ui.icStyleCompact.imageTintList =
            ColorStateList.valueOf(if (!isClassic) primary else hint)

        // Label text color
        ui.tvStyleClassic.setTextColor(if (isClassic)  primary else hint)
        ui.tvStyleCompact.setTextColor(if (!isClassic) primary else hint)
    }

    private fun selectStyle(style: String) {
        vm.prefs.prefs.edit { putString("connection_style", style) }
        refreshStyleChecks(style)
    }

    private fun applyThemeAndRestart() {
        // Only light and system get their own modes; dark and every color theme fall through to
        // night mode, for example "green" gives MODE_NIGHT_YES.
        val mode = when (vm.prefs.getTheme()) {
            "light"  -> AppCompatDelegate.MODE_NIGHT_NO
            "system" -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            else     -> AppCompatDelegate.MODE_NIGHT_YES
        }
        AppCompatDelegate.setDefaultNightMode(mode)
        // Recreating the activity makes it build its views again under the new default night mode.
        requireActivity().recreate()
    }

    companion object {
        @JvmStatic
        fun applyTopInsets(v: View, ins: WindowInsetsCompat): WindowInsetsCompat {
            // Replaces all padding with just the status-bar top inset, so any left, right or
            // bottom padding from the layout is dropped; the insets are returned unconsumed so
            // child views still receive them.
            v.setPadding(0, ins.getInsets(WindowInsetsCompat.Type.statusBars()).top, 0, 0)
            return ins
        }
    }
}
