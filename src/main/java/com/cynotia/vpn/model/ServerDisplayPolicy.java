/*
 * Builds one identity string for a server from thirteen of its fields, through the stateless
 * singleton INSTANCE.
 */
package com.cynotia.vpn.model;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ServerDisplayPolicy {
    public static final ServerDisplayPolicy INSTANCE = new ServerDisplayPolicy();

    private ServerDisplayPolicy() {
    }

    public final String identity(Server server) {
        Intrinsics.checkNotNullParameter(server, "server");
        // Fields are joined with "|" in fixed order, enums by name() and the port in decimal, with
        // no prefix, suffix or truncation (limit -1). For example:
        // "name|host|443|VLESS|TCP|TLS|...".
        return CollectionsKt.joinToString(ArraysKt.asList(new String[]{server.getName(), server.getAddress(), String.valueOf(server.getPort()), server.getProtocol().name(), server.getNetwork().name(), server.getSecurity().name(), server.getSni(), server.getHost(), server.getPath(), server.getFlow(), server.getShortId(), server.getXhttpMode(), server.getXhttpExtra()}), "|", "", "", -1, "...", null);
    }
}
