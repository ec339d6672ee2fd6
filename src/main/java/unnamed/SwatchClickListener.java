/*
 * A click listener tied to one server row: its fields are final, so a row that shows another
 * server needs a new listener.
 */
package unnamed;

import android.view.View;

import com.cynotia.vpn.model.Server;
import com.cynotia.vpn.ui.home.HomeFeedAdapter;

/** The "more" button of a HomeFeedAdapter server row: hands the server to onServerMore (kind 0). */
public final class SwatchClickListener implements View.OnClickListener {
    public final HomeFeedAdapter adapter;
    public final Server server;
    public final ServerViewHolder holder;
    public final int kind;

    public SwatchClickListener(HomeFeedAdapter adapter, Server server, ServerViewHolder holder, int kind) {
        this.adapter = adapter;
        this.server = server;
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // Reads onServerMore from the adapter on each click rather than capturing it when the
        // listener is built.
        adapter.onServerMore.invoke(server);
    }
}
