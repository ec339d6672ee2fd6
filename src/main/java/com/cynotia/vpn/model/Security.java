/*
 * Enumerates transport security modes; getEntries exposes a list built once from values(), in
 * declaration order.
 */
package com.cynotia.vpn.model;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum Security {
    NONE, TLS, REALITY, XTLS;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
