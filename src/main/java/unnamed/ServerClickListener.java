/*
 * Routes a row click to one of HomeFeedAdapter's two callbacks. The flag set by the chosen
 * constructor decides which one, and the callback is read from the adapter at click time.
 */
package unnamed;

import android.view.View;

import com.cynotia.vpn.model.Server;
import com.cynotia.vpn.ui.home.HomeFeedAdapter;

/**
 * Clicks on HomeFeedAdapter rows. The constructor picks the row: (server, adapter) is the
 * auto-select row and calls onAutoSelect; (adapter, server) is a server row and calls
 * onServerSelect with the server.
 */
public final class ServerClickListener implements View.OnClickListener {
    public final boolean autoRow;
    public final HomeFeedAdapter adapter;
    public final Server server;

    public ServerClickListener(Server server, HomeFeedAdapter adapter) {
        this.autoRow = true;
        this.server = server;
        this.adapter = adapter;
    }

    /**
     * Same parameter types as the other constructor, in reverse order: new
     * ServerClickListener(adapter, s) builds a server row that calls onServerSelect(s), while
     * swapping the two arguments builds the auto-select row.
     */
    public ServerClickListener(HomeFeedAdapter adapter, Server server) {
        this.autoRow = false;
        this.adapter = adapter;
        this.server = server;
    }

    @Override
    public final void onClick(View view) {
        if (autoRow) {
            adapter.onAutoSelect.invoke();
        } else {
            adapter.onServerSelect.invoke(server);
        }
    }
}
