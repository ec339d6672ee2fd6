/*
 * Helpers that put one item_settings_row into one of three modes: tappable with a value,
 * info-only, or switch. Every helper sets the visibility of the subtitle, the value and the
 * switch, so a row that is rebound in a different mode leaves nothing stale showing. The Fragment
 * extensions forward to AppDialogs with this fragment as host.
 */
package com.cynotia.vpn.ui.common

import android.view.View
import androidx.fragment.app.Fragment
import com.cynotia.vpn.databinding.ItemSettingsRowBinding

/**
 * The settings rows (layout item_settings_row): an icon, a title, and either a value, a switch or
 * nothing. A row's value is shown only when it is not empty.
 */
fun bindRow(row: ItemSettingsRowBinding, iconRes: Int, title: String, value: String?, onClick: () -> Unit) {
    // bindInfoRow clears the click listener, so the listener must be set after this call or it
    // would be wiped out.
    bindInfoRow(row, iconRes, title, value)
    row.root.setOnClickListener { onClick() }
}

/** A row that only shows its value; it does nothing when tapped. */
fun bindInfoRow(row: ItemSettingsRowBinding, iconRes: Int, title: String, value: String?) {
    row.rowIcon.setImageResource(iconRes)
    row.rowTitle.text = title
    // The subtitle is always hidden in this mode, whatever text a previous switch binding left in
    // it.
    row.rowSubtitle.visibility = View.GONE
    row.valueText.text = value
    // null and "" both hide the value. For example, value "5 min" shows it, and "" leaves only the
    // title.
    row.valueText.visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
    row.rowSwitch.visibility = View.GONE
    // Clearing the listener removes a toggle that bindSwitchRow may have set earlier on the same
    // row.
    row.root.setOnClickListener(null)
}

/**
 * A row with a switch; a tap on the row flips it. [onChange] runs only on the user's changes, not
 * when the row is bound again with the stored value.
 */
fun bindSwitchRow(
    binding: ItemSettingsRowBinding,
    iconRes: Int,
    title: String,
    initial: Boolean,
    subtitle: String? = null,
    iconBg: Int? = null,
    onChange: (Boolean) -> Unit,
) {
    binding.rowIcon.setImageResource(iconRes)
    // When iconBg is null, the background from an earlier bind stays as it was.
    if (iconBg != null) binding.rowIconBg.setBackgroundResource(iconBg)
    binding.rowTitle.text = title
    binding.rowSubtitle.text = subtitle
    binding.rowSubtitle.visibility = if (subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
    binding.valueText.visibility = View.GONE
    binding.rowSwitch.visibility = View.VISIBLE
    // The listener is detached before isChecked is set, so restoring the stored value does not
    // call onChange. It is reattached right after.
    binding.rowSwitch.setOnCheckedChangeListener(null)
    binding.rowSwitch.isChecked = initial
    binding.rowSwitch.setOnCheckedChangeListener { _, checked -> onChange(checked) }
    // A tap on the row toggles the switch, which fires the listener above, so onChange runs once
    // per tap.
    binding.root.setOnClickListener { binding.rowSwitch.toggle() }
}

/** A bottom sheet listing [options]; [onSelect] gets the tapped option's position. */
fun Fragment.showActionSheet(title: String, options: List<String>, onSelect: (Int) -> Unit) =
    AppDialogs.showActionSheet(this, title, options, onSelect)

/** A confirmation sheet with the built-in "Отмена" as its second button. */
fun Fragment.showConfirmDialogWithCancel(
    title: String,
    message: String,
    confirmText: String,
    confirmTextColor: Int? = null,
    onConfirm: () -> Unit,
) = AppDialogs.`showConfirmDialogWithCancel$default`(this, title, message, confirmText, confirmTextColor, null, onConfirm, 16)
