/*
 * Three lookup tables, one each for Security, Network and Protocol, indexed by a constant's
 * ordinal and holding a case number starting at 1. A switch on one of these enums reads
 * table[value.ordinal()] and branches on that number. Each array is sized from values(), so every
 * ordinal is in range, and a slot that is never assigned stays 0, which matches none of the listed
 * cases. Each assignment catches NoSuchFieldError, so a constant that does not exist at run time
 * only leaves its slot at 0 and class loading still succeeds.
 */
package unnamed;

import com.cynotia.vpn.model.Network;
import com.cynotia.vpn.model.Protocol;
import com.cynotia.vpn.model.Security;

// Maps enum ordinals to switch case indexes.
public abstract class SwitchMaps {
    /**
     * Example: if TLS has ordinal 1, slot 1 holds 2, so a switch on TLS reaches its second case.
     */
    public static final int[] $SwitchMap$com$cynotia$vpn$model$Security = new int[Security.values().length];
    public static final int[] $SwitchMap$com$cynotia$vpn$model$Network;
    public static final int[] $SwitchMap$com$cynotia$vpn$model$Protocol;

    static {
        try {
            $SwitchMap$com$cynotia$vpn$model$Security[Security.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$cynotia$vpn$model$Security[Security.TLS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$cynotia$vpn$model$Security[Security.REALITY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$cynotia$vpn$model$Security[Security.XTLS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // The Network and Protocol arrays are created inside the static block, each one just
        // before its own entries are filled.
        $SwitchMap$com$cynotia$vpn$model$Network = new int[Network.values().length];
        try {
            $SwitchMap$com$cynotia$vpn$model$Network[Network.TCP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$cynotia$vpn$model$Network[Network.WS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$cynotia$vpn$model$Network[Network.GRPC.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$cynotia$vpn$model$Network[Network.XHTTP.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$cynotia$vpn$model$Network[Network.H2.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$cynotia$vpn$model$Network[Network.HTTPUPGRADE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        // Eight Protocol constants are mapped to 1 through 8, and any other Protocol constant
        // keeps the value 0.
        $SwitchMap$com$cynotia$vpn$model$Protocol = new int[Protocol.values().length];
        try {
            $SwitchMap$com$cynotia$vpn$model$Protocol[Protocol.VLESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$cynotia$vpn$model$Protocol[Protocol.VMESS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$cynotia$vpn$model$Protocol[Protocol.TROJAN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$cynotia$vpn$model$Protocol[Protocol.SHADOWSOCKS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$cynotia$vpn$model$Protocol[Protocol.HYSTERIA2.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$cynotia$vpn$model$Protocol[Protocol.TUIC.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$cynotia$vpn$model$Protocol[Protocol.WIREGUARD.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$cynotia$vpn$model$Protocol[Protocol.CYNOTIA.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
    }
}
