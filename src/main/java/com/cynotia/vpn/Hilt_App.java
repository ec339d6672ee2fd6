/*
 * Builds AppComponent lazily through ApplicationComponentManager, passing this application as the
 * context module's argument, and copies three dependencies from it into App's fields. Injection
 * runs before super.onCreate and at most once per instance.
 */
package com.cynotia.vpn;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import unnamed.AppComponent;

/**
 * The base that @HiltAndroidApp gives App (written by hand: no Hilt Gradle plugin or processor
 * here). It owns the singleton component and injects App's fields in onCreate, before App's own
 * code runs.
 */
public abstract class Hilt_App extends Application implements GeneratedComponentManagerHolder {
    /**
     * The flag is set before any field is written, so a second hiltInternalInject call does
     * nothing.
     */
    private boolean injected = false;

    private final ApplicationComponentManager componentManager =
            new ApplicationComponentManager(() -> new AppComponent(new ApplicationContextModule(Hilt_App.this)));

    @Override
    public final ApplicationComponentManager componentManager() {
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @CallSuper
    @Override
    public void onCreate() {
        hiltInternalInject();
        super.onCreate();
    }

    protected void hiltInternalInject() {
        if (!injected) {
            injected = true;
            AppComponent component = (AppComponent) generatedComponent();
            App app = UnsafeCasts.unsafeCast(this);
            // workerFactory comes from a component method; the other two come from provider get()
            // calls.
            app.workerFactory = component.hiltWorkerFactory();
            app.authRepo = component.authRepositoryProvider.get();
            app.preferencesManager = component.securePrefsProvider.get();
        }
    }
}
