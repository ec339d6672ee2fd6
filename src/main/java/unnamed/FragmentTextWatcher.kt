/*
 * After every edit, afterTextChanged passes the field's whole current text to the proxy screen's
 * view model through setQuery. The other two callbacks do nothing.
 */
package unnamed

import android.text.Editable
import android.text.TextWatcher
import androidx.fragment.app.Fragment
import com.cynotia.vpn.ui.settings.AppProxyFragment

/** Hands a search field's text to its screen; kind 1 is the per-app proxy search. */
class FragmentTextWatcher(private val fragment: Fragment, private val kind: Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        // Other kinds are ignored. For kind 1 the fragment must be an AppProxyFragment or the cast
        // throws. A null Editable is sent as an empty string.
        if (kind == 1) (fragment as AppProxyFragment).vm.setQuery(s?.toString().orEmpty())
    }
}
