/*
 * Spinner listener that saves the chosen item of one tunnel setting to the fragment's preferences,
 * mapping the position to a fixed string value. The kind given at construction selects the setting
 * and its preference key.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.cynotia.vpn.ui.settings.TunnelFragment;

public final class TunnelSpinnerListener implements AdapterView.OnItemSelectedListener {
    // Which setting this listener writes: 0 tunnel mode, 1 IP type, otherwise DNS provider.
    public final int kind;
    public final TunnelFragment fragment;

    public TunnelSpinnerListener(TunnelFragment tunnelFragment, int i) {
        this.kind = i;
        this.fragment = tunnelFragment;
    }

    /**
     * Clearing the selection leaves the stored value unchanged.
     */
    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        switch (this.kind) {
            case 0: {
                SecurePrefs prefs = this.fragment.getVm().getPrefs();
                // Position 1 gives tun_only, 2 gives proxy_only, and any other position, including
                // 0, gives the default tun_proxy.
                String mode = "tun_proxy";
                if (position == 1) {
                    mode = "tun_only";
                } else if (position == 2) {
                    mode = "proxy_only";
                }
                // apply updates the preferences in memory at once and saves them to disk in the
                // background.
                prefs.prefs.edit().putString("tunnel_mode", mode).apply();
                return;
            }
            case 1: {
                SecurePrefs prefs = this.fragment.getVm().getPrefs();
                String ipType = "auto";
                if (position == 1) {
                    ipType = "ipv4";
                } else if (position == 2) {
                    ipType = "ipv6";
                }
                prefs.prefs.edit().putString("ip_type", ipType).apply();
                return;
            }
            default: {
                SecurePrefs prefs = this.fragment.getVm().getPrefs();
                // Positions 1 to 3 select a single provider; any other position stores the
                // combined default.
                String provider = "cloudflare_google";
                if (position == 1) {
                    provider = "cloudflare";
                } else if (position == 2) {
                    provider = "google";
                } else if (position == 3) {
                    provider = "quad9";
                }
                prefs.prefs.edit().putString("dns_provider", provider).apply();
                return;
            }
        }
    }
}
