/*
 * Forwards a state change to CynotiaCoreService.notifyStateChanged when VpnStateUpdater posts it
 * to the main thread.
 */
package unnamed;

import android.content.Context;

import com.cynotia.vpn.vpn.CynotiaCoreService;

/**
 * Main-thread work posted by VpnStateUpdater. Kind 1: a state change, told to the tile and widgets
 * (once the service has started in this process and left its application context).
 */
public final class NotifyRunnable implements Runnable {
    private final int kind;

    public NotifyRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        // The context is read when the runnable runs, not when it is posted. While it is still
        // null the change is dropped, and any kind other than 1 does nothing.
        Context context = CynotiaCoreService.appContext;
        if (kind == 1 && context != null) {
            CynotiaCoreService.notifyStateChanged(context);
        }
    }
}
