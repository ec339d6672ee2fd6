/*
 * Lists the transport types a server connection can use; getEntries returns a list built once from
 * values(), in declaration order.
 */
package com.cynotia.vpn.model;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum Network {
    TCP, WS, GRPC, XHTTP, H2, HTTPUPGRADE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
