/*
 * Receives each event as an int code with a String of accompanying data.
 */
package com.cynotia.vpn;

public interface CynotiaKernelListener {
    void onEvent(int event, String data);
}
