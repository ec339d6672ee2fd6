/*
 * Binds NetConnection values to rows inflated from item_connection. Each row shows the protocol,
 * the local and remote endpoints and the state. Assigning items alone does not redraw the list.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.cynotia.vpn.R

/** Rows of the active-connections screen; the caller sets items and notifies. */
class ConnectionsAdapter : RecyclerView.Adapter<ConnectionsAdapter.Holder>() {
    /**
     * The list starts empty, so getItemCount is 0 until a list is set.
     */
    var items: List<NetConnection> = emptyList()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        // requireViewById throws when the holder is created if the layout lacks the id.
        val protocol: TextView = ViewCompat.requireViewById(view, R.id.tv_conn_protocol)
        val addresses: TextView = ViewCompat.requireViewById(view, R.id.tv_conn_addresses)
        val state: TextView = ViewCompat.requireViewById(view, R.id.tv_conn_state)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_connection, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val c = items[position]
        holder.protocol.text = c.protocol
        // For example, local A port 5000 and remote B port 443 show as "A:5000 → B:443".
        holder.addresses.text = "${c.localAddress}:${c.localPort} → ${c.remoteAddress}:${c.remotePort}"
        holder.state.text = c.state
    }
}
