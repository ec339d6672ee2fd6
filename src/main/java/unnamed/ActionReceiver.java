/*
 * Passes every broadcast it receives on to the ReceiverRegistrar held as its target. The context
 * and the intent are not looked at.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A broadcast receiver that hands each broadcast to its target; kind 0 tells a ReceiverRegistrar
 * through onRegistered.
 */
public final class ActionReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    public ActionReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * target is cast on every broadcast, so a target of any other type fails here with
     * ClassCastException, not when the receiver is constructed.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        ((ReceiverRegistrar) this.target).onRegistered();
    }
}
