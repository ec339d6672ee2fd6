/*
 * Integer event codes 0 through 7, one distinct value per kind of event, declared out of numeric
 * order. The private constructor leaves INSTANCE as the only object.
 */
package com.cynotia.vpn;

public final class CynotiaEvent {
    public static final int         CONNECTED			= 1;
    public static final int         CONNECTING			= 0;
    public static final int         DISCONNECTED		= 2;
    public static final int         ERROR				= 3;
    public static final int         LOG					= 7;
    public static final int         RECONNECTING		= 5;
    public static final int         SERVER_CHANGED      = 6;
    public static final int         STATS               = 4;
    public static final CynotiaEvent INSTANCE           = new CynotiaEvent();

    private CynotiaEvent() {
    }
}
