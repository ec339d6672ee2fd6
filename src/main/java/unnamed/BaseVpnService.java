/*
 * Hilt base for a VpnService. It lazily builds one ServiceComponentManager per instance, and in
 * onCreate it copies the preferences, server and traffic repositories from the app-level component
 * into the CynotiaCoreService fields before the platform's onCreate runs. generatedComponent and
 * inject both go through componentManager, so the manager always exists before any injection.
 */
package unnamed;

import android.net.VpnService;

import com.cynotia.vpn.vpn.CynotiaCoreService;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseVpnService extends VpnService implements GeneratedComponentManagerHolder {
    /**
     * Volatile so the double-checked creation in componentManager publishes a fully built manager
     * to other threads.
     */
    private volatile ServiceComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public ServiceComponentManager createComponentManager() {
        return new ServiceComponentManager(this);
    }

    /**
     * Runs once per instance. The cast holds only when this is a CynotiaCoreService.
     */
    public void inject() {
        if (!injected) {
            injected = true;
            ServiceComponent serviceComponent = ((ServiceComponent) generatedComponent());

            CynotiaCoreService vpnService = UnsafeCasts.unsafeCast(this);
            AppComponent appComponent = ((ServiceComponentImpl) serviceComponent).singletonComponent;
            vpnService.prefs = appComponent.securePrefsProvider.get();
            vpnService.serverRepo = appComponent.serverRepositoryProvider.get();
            vpnService.trafficRepo = appComponent.trafficRepositoryProvider.get();
        }
    }

    @Override
    public void onCreate() {
        // Injection comes before super.onCreate so the fields are set before any base-class
        // start-up code runs.
        inject();
        super.onCreate();
    }

    @Override
    public final ServiceComponentManager componentManager() {
        if (componentManager == null) {
            // The second null check under the lock stops two threads from each creating a manager.
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }
}
