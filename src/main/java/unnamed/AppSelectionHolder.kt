/*
 * Shows installed apps in a RecyclerView. Submitted AppItem lists are diffed by package name, and
 * each row is filled from its item. A tap passes the package name through onAppClick to the
 * callback given at construction, which decides what the selection change is.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cynotia.vpn.R

/** The app list of the per-app proxy screen (rows item_app_proxy); a tap reports the row's package. */
class AppSelectionHolder(private val onClick: (String) -> Unit) :
    ListAdapter<AppItem, AppSelectionHolder.Row>(Diff) {

    /**
     * Finds its four views once per inflated row, so each bind only sets values.
     */
    class Row(view: android.view.View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.iv_app_icon)
        val name: TextView = view.findViewById(R.id.tv_app_name)
        val pkg: TextView = view.findViewById(R.id.tv_app_package)
        val check: CheckBox = view.findViewById(R.id.cb_app_selected)
    }

    fun onAppClick(packageName: String) = onClick(packageName)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Row(LayoutInflater.from(parent.context).inflate(R.layout.item_app_proxy, parent, false))

    override fun onBindViewHolder(holder: Row, position: Int) {
        val item = getItem(position)
        holder.name.text = item.label
        holder.pkg.text = item.packageName
        holder.check.isChecked = item.selected
        // The icon is looked up per bind; an uninstalled package keeps the placeholder.
        val icon = runCatching { holder.itemView.context.packageManager.getApplicationIcon(item.packageName) }.getOrNull()
        if (icon != null) holder.icon.setImageDrawable(icon) else holder.icon.setImageResource(R.drawable.ic_apps)
        // The listener is replaced on every bind, so a recycled row reports the item it now shows,
        // not the one it first held.
        holder.itemView.setOnClickListener { onAppClick(item.packageName) }
    }

    private object Diff : DiffUtil.ItemCallback<AppItem>() {
        /**
         * The same package means the same row, so a flipped selected flag is treated as a content
         * change of that row rather than a removal and an insertion.
         */
        override fun areItemsTheSame(a: AppItem, b: AppItem) = a.packageName == b.packageName
        override fun areContentsTheSame(a: AppItem, b: AppItem) = a == b
    }
}
