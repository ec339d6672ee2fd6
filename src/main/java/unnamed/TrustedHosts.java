/*
 * Holds a fixed set of host names and a character test for DNS labels.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's own hosts, for AppConfigGate.openLinkSafely: the API (service.example), the web site
 * (vpn-app.example) and the subscription host (vpnapp.example). A host matches itself or any
 * subdomain of it.
 */
public final class TrustedHosts {
    /**
     * Wrapped unmodifiable, so callers can read the set but any add or remove throws.
     */
    public static final Set<String> domains =
            Collections.unmodifiableSet(new HashSet<>(Arrays.asList("service.example", "vpn-app.example", "vpnapp.example")));

    private TrustedHosts() {}

    /** A letter or digit of a lowercased DNS label (the hyphen is checked apart, as it may not start or end one). */
    public static boolean isLabelChar(char c) {
        // Uppercase letters fail, so a host must be lowercased before its labels are tested; the
        // hyphen and the dot return false here.
        return (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9');
    }
}
