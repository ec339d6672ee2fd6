/*
 * Holds typed references to the settings screen: back and reset controls and eighteen rows, each
 * row a nested ItemSettingsRowBinding built over the view with that row's id. bind looks up
 * btn_back and btn_reset first, then each row in alphabetical order of its field, binding every
 * row as soon as it is found. llRoot is never looked up: bind passes the root itself for it, so
 * llRoot and getRoot() return the same object.
 */
package com.cynotia.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.cynotia.vpn.R;

/** View binding of fragment_settings (root ll_root). */
public final class FragmentSettingsBinding implements ViewBinding {
    /**
     * Returned by getRoot; bind casts the root before storing it, so a root that is not a
     * LinearLayout never reaches this field.
     */
    private final LinearLayout rootView;
    public final ImageButton btnBack;
    public final TextView btnReset;
    /**
     * Always the same LinearLayout as rootView when the binding is built through bind.
     */
    public final LinearLayout llRoot;
    /**
     * Each row field is a nested binding, not a View, built by ItemSettingsRowBinding.bind from
     * the view found under that row's id.
     */
    public final ItemSettingsRowBinding rowAdvanced;
    public final ItemSettingsRowBinding rowAppIcon;
    public final ItemSettingsRowBinding rowAppProxy;
    public final ItemSettingsRowBinding rowBackup;
    public final ItemSettingsRowBinding rowConnection;
    public final ItemSettingsRowBinding rowCustomization;
    public final ItemSettingsRowBinding rowCynotiaCoreVersion;
    public final ItemSettingsRowBinding rowDisconnectLock;
    public final ItemSettingsRowBinding rowHwid;
    public final ItemSettingsRowBinding rowLanguage;
    public final ItemSettingsRowBinding rowMemoryMonitor;
    public final ItemSettingsRowBinding rowPingSettings;
    public final ItemSettingsRowBinding rowProviderSettings;
    public final ItemSettingsRowBinding rowTheme;
    public final ItemSettingsRowBinding rowTunnel;
    public final ItemSettingsRowBinding rowTunnelLogs;
    public final ItemSettingsRowBinding rowUrlSchemes;
    public final ItemSettingsRowBinding rowVersion;

    /**
     * Public and unchecked: arguments are stored as given, so a caller passing different objects
     * for rootView and llRoot gets two distinct roots.
     */
    public FragmentSettingsBinding(LinearLayout rootView, ImageButton btnBack, TextView btnReset, LinearLayout llRoot, ItemSettingsRowBinding rowAdvanced, ItemSettingsRowBinding rowAppIcon, ItemSettingsRowBinding rowAppProxy, ItemSettingsRowBinding rowBackup, ItemSettingsRowBinding rowConnection, ItemSettingsRowBinding rowCustomization, ItemSettingsRowBinding rowCynotiaCoreVersion, ItemSettingsRowBinding rowDisconnectLock, ItemSettingsRowBinding rowHwid, ItemSettingsRowBinding rowLanguage, ItemSettingsRowBinding rowMemoryMonitor, ItemSettingsRowBinding rowPingSettings, ItemSettingsRowBinding rowProviderSettings, ItemSettingsRowBinding rowTheme, ItemSettingsRowBinding rowTunnel, ItemSettingsRowBinding rowTunnelLogs, ItemSettingsRowBinding rowUrlSchemes, ItemSettingsRowBinding rowVersion) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnReset = btnReset;
        this.llRoot = llRoot;
        this.rowAdvanced = rowAdvanced;
        this.rowAppIcon = rowAppIcon;
        this.rowAppProxy = rowAppProxy;
        this.rowBackup = rowBackup;
        this.rowConnection = rowConnection;
        this.rowCustomization = rowCustomization;
        this.rowCynotiaCoreVersion = rowCynotiaCoreVersion;
        this.rowDisconnectLock = rowDisconnectLock;
        this.rowHwid = rowHwid;
        this.rowLanguage = rowLanguage;
        this.rowMemoryMonitor = rowMemoryMonitor;
        this.rowPingSettings = rowPingSettings;
        this.rowProviderSettings = rowProviderSettings;
        this.rowTheme = rowTheme;
        this.rowTunnel = rowTunnel;
        this.rowTunnelLogs = rowTunnelLogs;
        this.rowUrlSchemes = rowUrlSchemes;
        this.rowVersion = rowVersion;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * attachToParent false makes inflate return the layout's own root for bind; with
     * attachToParent true, parent must be non-null or addView throws NullPointerException.
     */
    public static FragmentSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_settings, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /** The first missing view is named in the exception. */
    public static FragmentSettingsBinding bind(View rootView) {
        // Back and reset are looked up first, so if btn_back is absent no row is ever bound.
        ImageButton btnBack = ViewBindings.findChildViewById(rootView, R.id.btn_back);
        if (btnBack == null) throw missing(rootView, R.id.btn_back);
        // btn_reset is typed TextView, so any TextView subclass, a Button included, satisfies the
        // assignment.
        TextView btnReset = ViewBindings.findChildViewById(rootView, R.id.btn_reset);
        if (btnReset == null) throw missing(rootView, R.id.btn_reset);
        // Each row follows the same three steps: find the row's view by id, throw if it is absent,
        // then bind the views inside it.
        View rowAdvancedView = ViewBindings.findChildViewById(rootView, R.id.row_advanced);
        if (rowAdvancedView == null) throw missing(rootView, R.id.row_advanced);
        // Whatever ItemSettingsRowBinding.bind throws for this row's view passes out of this
        // method unchanged.
        ItemSettingsRowBinding rowAdvanced = ItemSettingsRowBinding.bind(rowAdvancedView);
        View rowAppIconView = ViewBindings.findChildViewById(rootView, R.id.row_app_icon);
        if (rowAppIconView == null) throw missing(rootView, R.id.row_app_icon);
        ItemSettingsRowBinding rowAppIcon = ItemSettingsRowBinding.bind(rowAppIconView);
        View rowAppProxyView = ViewBindings.findChildViewById(rootView, R.id.row_app_proxy);
        if (rowAppProxyView == null) throw missing(rootView, R.id.row_app_proxy);
        ItemSettingsRowBinding rowAppProxy = ItemSettingsRowBinding.bind(rowAppProxyView);
        View rowBackupView = ViewBindings.findChildViewById(rootView, R.id.row_backup);
        if (rowBackupView == null) throw missing(rootView, R.id.row_backup);
        ItemSettingsRowBinding rowBackup = ItemSettingsRowBinding.bind(rowBackupView);
        View rowConnectionView = ViewBindings.findChildViewById(rootView, R.id.row_connection);
        if (rowConnectionView == null) throw missing(rootView, R.id.row_connection);
        ItemSettingsRowBinding rowConnection = ItemSettingsRowBinding.bind(rowConnectionView);
        View rowCustomizationView = ViewBindings.findChildViewById(rootView, R.id.row_customization);
        if (rowCustomizationView == null) throw missing(rootView, R.id.row_customization);
        ItemSettingsRowBinding rowCustomization = ItemSettingsRowBinding.bind(rowCustomizationView);
        View rowCynotiaCoreVersionView = ViewBindings.findChildViewById(rootView, R.id.row_cynotia_core_version);
        if (rowCynotiaCoreVersionView == null) throw missing(rootView, R.id.row_cynotia_core_version);
        ItemSettingsRowBinding rowCynotiaCoreVersion = ItemSettingsRowBinding.bind(rowCynotiaCoreVersionView);
        View rowDisconnectLockView = ViewBindings.findChildViewById(rootView, R.id.row_disconnect_lock);
        if (rowDisconnectLockView == null) throw missing(rootView, R.id.row_disconnect_lock);
        ItemSettingsRowBinding rowDisconnectLock = ItemSettingsRowBinding.bind(rowDisconnectLockView);
        View rowHwidView = ViewBindings.findChildViewById(rootView, R.id.row_hwid);
        if (rowHwidView == null) throw missing(rootView, R.id.row_hwid);
        ItemSettingsRowBinding rowHwid = ItemSettingsRowBinding.bind(rowHwidView);
        View rowLanguageView = ViewBindings.findChildViewById(rootView, R.id.row_language);
        if (rowLanguageView == null) throw missing(rootView, R.id.row_language);
        ItemSettingsRowBinding rowLanguage = ItemSettingsRowBinding.bind(rowLanguageView);
        View rowMemoryMonitorView = ViewBindings.findChildViewById(rootView, R.id.row_memory_monitor);
        if (rowMemoryMonitorView == null) throw missing(rootView, R.id.row_memory_monitor);
        ItemSettingsRowBinding rowMemoryMonitor = ItemSettingsRowBinding.bind(rowMemoryMonitorView);
        View rowPingSettingsView = ViewBindings.findChildViewById(rootView, R.id.row_ping_settings);
        if (rowPingSettingsView == null) throw missing(rootView, R.id.row_ping_settings);
        ItemSettingsRowBinding rowPingSettings = ItemSettingsRowBinding.bind(rowPingSettingsView);
        View rowProviderSettingsView = ViewBindings.findChildViewById(rootView, R.id.row_provider_settings);
        if (rowProviderSettingsView == null) throw missing(rootView, R.id.row_provider_settings);
        ItemSettingsRowBinding rowProviderSettings = ItemSettingsRowBinding.bind(rowProviderSettingsView);
        View rowThemeView = ViewBindings.findChildViewById(rootView, R.id.row_theme);
        // With row_theme absent, the thirteen rows before it are already bound when the exception
        // is thrown, and those bindings are discarded along with it.
        if (rowThemeView == null) throw missing(rootView, R.id.row_theme);
        ItemSettingsRowBinding rowTheme = ItemSettingsRowBinding.bind(rowThemeView);
        View rowTunnelView = ViewBindings.findChildViewById(rootView, R.id.row_tunnel);
        if (rowTunnelView == null) throw missing(rootView, R.id.row_tunnel);
        ItemSettingsRowBinding rowTunnel = ItemSettingsRowBinding.bind(rowTunnelView);
        View rowTunnelLogsView = ViewBindings.findChildViewById(rootView, R.id.row_tunnel_logs);
        if (rowTunnelLogsView == null) throw missing(rootView, R.id.row_tunnel_logs);
        ItemSettingsRowBinding rowTunnelLogs = ItemSettingsRowBinding.bind(rowTunnelLogsView);
        View rowUrlSchemesView = ViewBindings.findChildViewById(rootView, R.id.row_url_schemes);
        if (rowUrlSchemesView == null) throw missing(rootView, R.id.row_url_schemes);
        ItemSettingsRowBinding rowUrlSchemes = ItemSettingsRowBinding.bind(rowUrlSchemesView);
        // row_version is the last lookup, so its absence is reported only after every other view
        // has been found and bound.
        View rowVersionView = ViewBindings.findChildViewById(rootView, R.id.row_version);
        if (rowVersionView == null) throw missing(rootView, R.id.row_version);
        ItemSettingsRowBinding rowVersion = ItemSettingsRowBinding.bind(rowVersionView);
        // rootView is passed twice, as the binding's root and as llRoot, and cast to LinearLayout
        // each time; a root of another type throws ClassCastException before the binding exists.
        return new FragmentSettingsBinding((LinearLayout) rootView, btnBack, btnReset, (LinearLayout) rootView, rowAdvanced, rowAppIcon, rowAppProxy, rowBackup, rowConnection, rowCustomization, rowCynotiaCoreVersion, rowDisconnectLock, rowHwid, rowLanguage, rowMemoryMonitor, rowPingSettings, rowProviderSettings, rowTheme, rowTunnel, rowTunnelLogs, rowUrlSchemes, rowVersion);
    }

    /**
     * Returned instead of thrown so each site in bind can write throw; getResourceName supplies
     * the id's full name in package:type/entry form.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
