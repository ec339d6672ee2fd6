/*
 * Keeps fixed references to the root LinearLayout, the back button, the connection list and the
 * stats text. The constructor sets them once. getRoot returns the root, the view a fragment hands
 * back as its content.
 */
package unnamed;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding of fragment_connections (ActiveConnectionsFragment looks the views up itself). */
public final class ConnectionsBinding implements ViewBinding {
    /**
     * This field is private and is reached only through getRoot.
     */
    private final LinearLayout rootView;
    public final ImageButton btnBack;
    public final RecyclerView rvConnections;
    public final TextView tvStats;

    public ConnectionsBinding(LinearLayout rootView, ImageButton btnBack, RecyclerView rvConnections, TextView tvStats) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.rvConnections = rvConnections;
        this.tvStats = tvStats;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
