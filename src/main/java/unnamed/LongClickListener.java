/*
 * Sends a long press on a row to the matching adapter's callback, passing the row's server. The
 * adapter is held as Object and cast according to kind.
 */
package unnamed;

import android.view.View;

import com.cynotia.vpn.model.Server;
import com.cynotia.vpn.ui.home.HomeFeedAdapter;

/**
 * A long press on a server row pings it: kind 0 is a key row of ServerAdapter (onKeyLongClick),
 * kind 1 a server row of HomeFeedAdapter (onServerPing). The press is always consumed.
 */
public final class LongClickListener implements View.OnLongClickListener {
    public final Object adapter;
    public final Server server;
    public final int kind;

    public LongClickListener(Object adapter, Server server, int kind) {
        this.adapter = adapter;
        this.server = server;
        this.kind = kind;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Every kind other than 0 takes the HomeFeedAdapter path, so an adapter that does not
        // match its kind throws ClassCastException.
        if (kind == 0) {
            ((ServerAdapter) adapter).onKeyLongClick.invoke(server);
        } else {
            ((HomeFeedAdapter) adapter).onServerPing.invoke(server);
        }
        return true;
    }
}
