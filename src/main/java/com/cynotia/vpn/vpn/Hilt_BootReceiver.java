/*
 * Injects BootReceiver's fields once, on the first broadcast. onReceive calls inject. The first
 * time, inject asks hilt-android's receiver component manager for the application's AppComponent
 * and copies the SecurePrefs, ServerRepository and VpnManager singletons into the subclass. A
 * volatile flag and a lock give double-checked initialization, so later broadcasts skip the lookup
 * entirely.
 */
package com.cynotia.vpn.vpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.CallSuper;

import com.cynotia.vpn.repository.ServerRepository;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import unnamed.AppComponent;
import unnamed.SecurePrefs;
import unnamed.VpnManager;

/**
 * The base that @AndroidEntryPoint gives BootReceiver (written by hand: no Hilt processor here).
 * Receivers have no component of their own: the fields come from the application's singleton
 * component on the first onReceive, so BootReceiver.onReceive calls super first.
 */
public abstract class Hilt_BootReceiver extends BroadcastReceiver {
    /**
     * Read without the lock on every broadcast. Because it is volatile, a thread that sees true
     * also sees the three fields that were written before it was set.
     */
    private volatile boolean injected = false;

    private final Object injectedLock = new Object();

    @CallSuper
    @Override
    public void onReceive(Context context, Intent intent) {
        inject(context);
    }

    protected void inject(Context context) {
        if (!injected) {
            synchronized (injectedLock) {
                // Checked again under the lock so that when two first broadcasts race past the
                // outer check, only one of them does the lookup.
                if (!injected) {
                    AppComponent component = (AppComponent) BroadcastReceiverComponentManager.generatedComponent(context);
                    // unsafeCast assumes this object is a BootReceiver, because the fields being
                    // filled are declared on that subclass.
                    BootReceiver receiver = UnsafeCasts.unsafeCast(this);
                    receiver.prefs = (SecurePrefs) component.securePrefsProvider.get();
                    receiver.serverRepository = (ServerRepository) component.serverRepositoryProvider.get();
                    receiver.vpnManager = (VpnManager) component.vpnManagerProvider.get();
                    // Set last, so it turns true only after all three fields are assigned. If a
                    // provider throws, the flag stays false and the next broadcast tries again.
                    injected = true;
                }
            }
        }
    }
}
