package com.cynotia.vpn.model;

import kotlin.enums.a;

import unnamed.EnumEntries;

/**
 * Declaration order sets each constant's ordinal and the order of getEntries.
 */
public enum Protocol {
    VLESS,
    VMESS,
    TROJAN,
    SHADOWSOCKS,
    HYSTERIA2,
    TUIC,
    WIREGUARD,
    CYNOTIA;

    private static final EnumEntries $ENTRIES = a.a(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
