/*
 * Base activity that creates Hilt's activity component lazily and injects MainActivity's fields
 * from it. The constructor registers a context-available listener, so inject runs once the
 * activity's context exists. inject reads the generated component, which builds the component
 * manager on first use, and copies four singleton-scoped objects into MainActivity. onCreate and
 * onDestroy set up and clear the saved-state holder that the Hilt view model factory uses.
 */
package unnamed;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.cynotia.vpn.MainActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseInjectActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock;
    private SavedStateHandleHolder savedStateHandleHolder;
    private boolean injected;

    public BaseInjectActivity() {
        this.componentManagerLock = new Object();
        this.injected = false;
        // The injected flag turns any later call into a no-op, so the fields are set once.
        this.addOnContextAvailableListener(context -> inject());
    }

    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so that view models come from the activity component.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public void inject() {
        if (!this.injected) {
            this.injected = true;
            MainActivityGeneratedInjector injector = (MainActivityGeneratedInjector) this.generatedComponent();
            // The cast only holds when the concrete activity is MainActivity; the assignments
            // below need that type.
            MainActivity activity = UnsafeCasts.unsafeCast(this);
            // Field injection for MainActivity, resolved from the singleton component's providers.
            AppComponent singletonComponent = ((ActivityComponentImpl) injector).singletonComponent;
            activity.prefs = singletonComponent.securePrefsProvider.get();
            activity.authRepository = singletonComponent.authRepositoryProvider.get();
            activity.serverRepository = singletonComponent.serverRepositoryProvider.get();
            activity.vpnManager = singletonComponent.vpnManagerProvider.get();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The holder is fetched only when the application hosts a Hilt component, and an invalid
        // holder is given the default view model creation extras.
        if (this.getApplication() instanceof GeneratedComponentManager
                && (this.savedStateHandleHolder = this.componentManager().getSavedStateHandleHolder()).isInvalid()) {
            this.savedStateHandleHolder.setExtras(this.getDefaultViewModelCreationExtras());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This is null when onCreate skipped the holder because the application is not a
        // GeneratedComponentManager.
        SavedStateHandleHolder savedStateHandleHolder = this.savedStateHandleHolder;
        if (savedStateHandleHolder != null) {
            savedStateHandleHolder.clear();
        }
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // Double-checked locking: the volatile field lets the unsynchronized read see a fully
        // built manager, and the lock ensures that only one manager is created when threads race.
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = this.createComponentManager();
                }
            }
        }
        return this.componentManager;
    }
}
