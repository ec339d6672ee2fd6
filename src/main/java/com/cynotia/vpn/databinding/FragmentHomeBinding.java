/*
 * Holds typed references to the 34 required views of the home screen under a FrameLayout root.
 * inflate builds the layout and may attach it to a parent. bind finds every id under the root in
 * array order, throws on the first one absent, and passes the array to the constructor, which
 * casts each view by its position. The ids in bind and the constructor's indexes must stay
 * aligned, or views land in the wrong fields or fail their casts.
 */
package com.cynotia.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynotia.vpn.R;

/** View binding of fragment_home (HomeFragment). */
public final class FragmentHomeBinding implements ViewBinding {
    private final FrameLayout rootView;
    /**
     * Every field is assigned once in the constructor and is final, so a binding always points at
     * the views found when it was built.
     */
    public final ImageButton btnSettings;
    public final ImageButton btnScanQr;
    public final TextView tvSyncStatus;
    public final LinearLayout primaryPanel;
    public final TextView tvStatus;
    public final Button btnConnect;
    public final TextView tvUptime;
    public final TextView tvDownload;
    public final TextView tvUpload;
    public final LinearLayout llLocation;
    public final FrameLayout btnChangeLocation;
    public final ImageView ivBolt;
    public final ImageView ivFlag;
    public final ImageView ivGlobe;
    public final TextView tvLocationMain;
    public final TextView tvLocationSub;
    public final TextView tvServerName;
    public final TextView tvFsServerName;
    public final ImageView ivFsFlag;
    public final TextView btnStats;
    public final TextView btnSpeedTest;
    public final TextView btnConnections;
    public final LinearLayout cardTraffic;
    public final TextView tvTrafficUsed;
    /**
     * Declared as View, so any widget type under tv_traffic_percent passes the cast, and a caller
     * must cast it again to use widget-specific methods.
     */
    public final View tvTrafficPercent;
    public final LinearLayout badgeDaysLeft;
    public final TextView tvDaysLeft;
    public final LinearLayout secondaryPanel;
    public final ImageButton btnPingAll;
    public final ImageButton btnRefreshServers;
    public final ImageButton btnAddSubscription;
    public final RecyclerView rvFeed;
    public final LinearLayout emptyStateView;
    public final TextView tvHwid;

    /**
     * Index i matches ids[i] in bind, so v[0] is btn_settings and v[33] is tv_hwid.
     */
    private FragmentHomeBinding(FrameLayout rootView, View[] v) {
        this.rootView = rootView;
        this.btnSettings = (ImageButton) v[0];
        this.btnScanQr = (ImageButton) v[1];
        this.tvSyncStatus = (TextView) v[2];
        this.primaryPanel = (LinearLayout) v[3];
        this.tvStatus = (TextView) v[4];
        this.btnConnect = (Button) v[5];
        this.tvUptime = (TextView) v[6];
        this.tvDownload = (TextView) v[7];
        this.tvUpload = (TextView) v[8];
        this.llLocation = (LinearLayout) v[9];
        this.btnChangeLocation = (FrameLayout) v[10];
        this.ivBolt = (ImageView) v[11];
        this.ivFlag = (ImageView) v[12];
        this.ivGlobe = (ImageView) v[13];
        this.tvLocationMain = (TextView) v[14];
        this.tvLocationSub = (TextView) v[15];
        this.tvServerName = (TextView) v[16];
        this.tvFsServerName = (TextView) v[17];
        this.ivFsFlag = (ImageView) v[18];
        this.btnStats = (TextView) v[19];
        this.btnSpeedTest = (TextView) v[20];
        this.btnConnections = (TextView) v[21];
        this.cardTraffic = (LinearLayout) v[22];
        this.tvTrafficUsed = (TextView) v[23];
        // (View) always succeeds, so this is the one position that can never throw
        // ClassCastException.
        this.tvTrafficPercent = (View) v[24];
        this.badgeDaysLeft = (LinearLayout) v[25];
        this.tvDaysLeft = (TextView) v[26];
        this.secondaryPanel = (LinearLayout) v[27];
        this.btnPingAll = (ImageButton) v[28];
        this.btnRefreshServers = (ImageButton) v[29];
        this.btnAddSubscription = (ImageButton) v[30];
        this.rvFeed = (RecyclerView) v[31];
        this.emptyStateView = (LinearLayout) v[32];
        this.tvHwid = (TextView) v[33];
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false makes inflate return the layout's own root instead
        // of parent, which bind needs; parent still supplies the layout params.
        View root = inflater.inflate(R.layout.fragment_home, parent, false);
        // parent must be non-null when attachToParent is true, or addView throws
        // NullPointerException.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /** Fails with the resource name of the first required view the layout lacks. */
    public static FragmentHomeBinding bind(View root) {
        // 34 ids, one per field, in the same order as the constructor's indexes.
        int[] ids = {
                R.id.btn_settings,
                R.id.btn_scan_qr,
                R.id.tv_sync_status,
                R.id.primary_panel,
                R.id.tv_status,
                R.id.btn_connect,
                R.id.tv_uptime,
                R.id.tv_download,
                R.id.tv_upload,
                R.id.ll_location,
                R.id.btn_change_location,
                R.id.iv_bolt,
                R.id.iv_flag,
                R.id.iv_globe,
                R.id.tv_location_main,
                R.id.tv_location_sub,
                R.id.tv_server_name,
                R.id.tv_fs_server_name,
                R.id.iv_fs_flag,
                R.id.btn_stats,
                R.id.btn_speed_test,
                R.id.btn_connections,
                R.id.card_traffic,
                R.id.tv_traffic_used,
                R.id.tv_traffic_percent,
                R.id.badge_days_left,
                R.id.tv_days_left,
                R.id.secondary_panel,
                R.id.btn_ping_all,
                R.id.btn_refresh_servers,
                R.id.btn_add_subscription,
                R.id.rv_feed,
                R.id.empty_state_view,
                R.id.tv_hwid
        };
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // findChildViewById searches the root's children, so the root's own id cannot match
            // any of these.
            views[i] = ViewBindings.findChildViewById(root, ids[i]);
            if (views[i] == null) {
                // If only tv_hwid is absent, 33 lookups succeed and the message ends with its
                // resource name in package:type/entry form; the partly filled array is dropped.
                throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(ids[i])));
            }
        }
        // The FrameLayout cast throws ClassCastException if root is some other view type.
        return new FragmentHomeBinding((FrameLayout) root, views);
    }
}
