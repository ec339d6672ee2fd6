/*
 * Root of the dependency graph. The constructor wraps ServiceFactory in one provider per binding
 * id, and every other component and factory here reads those providers. The activity-retained,
 * activity, service and view-model components come from builders that ignore their inputs and
 * point back at this instance, so all shared state lives in these providers. View models are made
 * on demand by viewModels, whose key set also feeds Hilt's InternalFactoryFactory. WorkManager
 * gets its factory from hiltWorkerFactory. A second AppComponent would hold a second, separate set
 * of singletons.
 */
package unnamed;

import androidx.hilt.work.HiltWorkerFactory;
import androidx.hilt.work.WorkerAssistedFactory;
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.work.ListenableWorker;

import com.cynotia.vpn.data.AppDatabase;
import com.cynotia.vpn.data.ServerDao;
import com.cynotia.vpn.data.SubscriptionDao;
import com.cynotia.vpn.data.TrafficDao;
import com.cynotia.vpn.network.AuthApiService;
import com.cynotia.vpn.repository.AuthRepository;
import com.cynotia.vpn.repository.ServerRepository;
import com.cynotia.vpn.repository.SubscriptionRepository;
import com.cynotia.vpn.repository.TrafficRepository;
import com.cynotia.vpn.ui.login.AuthViewModel;
import com.cynotia.vpn.ui.profile.ProfileViewModel;
import com.cynotia.vpn.ui.settings.AppProxyViewModel;
import com.cynotia.vpn.ui.settings.SettingsViewModel;
import com.cynotia.vpn.ui.settings.SubscriptionSettingsViewModel;
import com.cynotia.vpn.ui.stats.StatsViewModel;
import com.cynotia.vpn.ui.home.HomeViewModel;
import com.cynotia.vpn.ui.servers.ServersViewModel;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;
import dagger.internal.SingleCheck;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * The singleton component. Hilt's annotation processor does not run in this build, so this is the
 * hand-written form of what it generates: one provider per ServiceFactory binding (ids 0-15, each
 * built once), the activity-retained, service and view-model components below it, and the entry
 * points that hilt-android's component managers look up.
 */
public final class AppComponent implements GeneratedComponent,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        ServiceComponentManager.ServiceComponentBuilderEntryPoint,
        FragmentGetContextFix.FragmentGetContextFixEntryPoint {
    /**
     * Kept so that view models can get the application Context from it through
     * ApplicationContextModule_ProvideContextFactory.
     */
    public final ApplicationContextModule applicationContextModule;
    public final Provider<WorkerAssistedFactory<? extends ListenableWorker>> subscriptionUpdateWorkerFactoryProvider;
    /**
     * Each provider field is assigned once in the constructor and never reassigned. Values are
     * built lazily, on the first get.
     */
    public final Provider<SubscriptionRepository> subscriptionRepositoryProvider;
    public final Provider<SubscriptionDao> subscriptionDaoProvider;
    public final Provider<AppDatabase> appDatabaseProvider;
    public final Provider<ServerDao> serverDaoProvider;
    public final Provider<OkHttpClient> okHttpClientProvider;
    public final Provider<SecurePrefs> securePrefsProvider;
    public final Provider<AuthApiService> authApiServiceProvider;
    public final Provider<Retrofit> retrofitProvider;
    public final Provider<OkHttpClient> authOkHttpClientProvider;
    public final Provider<AuthRepository> authRepositoryProvider;
    public final Provider<Gson> gsonProvider;
    public final Provider<VpnManager> vpnManagerProvider;
    public final Provider<ServerRepository> serverRepositoryProvider;
    public final Provider<TrafficRepository> trafficRepositoryProvider;
    public final Provider<TrafficDao> trafficDaoProvider;

    public AppComponent(ApplicationContextModule applicationContextModule) {
        this.applicationContextModule = applicationContextModule;
        // Id 0 uses SingleCheck rather than DoubleCheck. It keeps one instance but takes no lock,
        // so first calls that race may each build one, and any of those may be the instance kept.
        this.subscriptionUpdateWorkerFactoryProvider = cast(SingleCheck.provider(new ServiceFactory(this, 0)));
        // DoubleCheck builds the binding at most once, under a lock, on the first get. Only the
        // wrapper is created here.
        this.subscriptionRepositoryProvider = singleton(1);
        this.subscriptionDaoProvider = singleton(2);
        this.appDatabaseProvider = singleton(3);
        this.serverDaoProvider = singleton(4);
        this.okHttpClientProvider = singleton(5);
        this.securePrefsProvider = singleton(6);
        this.authApiServiceProvider = singleton(7);
        this.retrofitProvider = singleton(8);
        this.authOkHttpClientProvider = singleton(9);
        this.authRepositoryProvider = singleton(10);
        this.gsonProvider = singleton(11);
        this.vpnManagerProvider = singleton(12);
        this.serverRepositoryProvider = singleton(13);
        this.trafficRepositoryProvider = singleton(14);
        this.trafficDaoProvider = singleton(15);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> Provider<T> cast(Provider provider) {
        return (Provider<T>) provider;
    }

    private <T> Provider<T> singleton(int providerId) {
        // Each call wraps a new ServiceFactory in its own DoubleCheck, so calling this twice with
        // one id would yield two independent instances. The constructor calls it exactly once per
        // id.
        return cast(DoubleCheck.provider(new ServiceFactory(this, providerId)));
    }

    /** The WorkManager factory App hands to WorkManager: one assisted factory per @HiltWorker. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public HiltWorkerFactory hiltWorkerFactory() {
        // The key is the worker's fully qualified class name, because HiltWorkerFactory looks
        // factories up by the class name WorkManager passes in. Any other worker name finds no
        // entry in this map.
        Map map = Collections.singletonMap("com.cynotia.vpn.worker.SubscriptionUpdateWorker", subscriptionUpdateWorkerFactoryProvider);
        return WorkerFactoryModule_ProvideFactoryFactory.provideFactory(map);
    }

    /** The @HiltViewModel classes, each built in its view-model component from the singletons. */
    Map<Class<?>, javax.inject.Provider<ViewModel>> viewModels(SavedStateHandle handle) {
        // Builds a new LinkedHashMap of new lambdas on every call. Nothing is constructed until a
        // lambda runs, and each run makes a new view model from the shared singletons.
        Map<Class<?>, javax.inject.Provider<ViewModel>> map = new LinkedHashMap<>();
        map.put(AuthViewModel.class, () -> new AuthViewModel(authRepositoryProvider.get()));
        map.put(ProfileViewModel.class, () -> new ProfileViewModel(authRepositoryProvider.get(), securePrefsProvider.get()));
        map.put(SettingsViewModel.class, () -> new SettingsViewModel(securePrefsProvider.get()));
        map.put(SubscriptionSettingsViewModel.class, () -> new SubscriptionSettingsViewModel(securePrefsProvider.get()));
        // AppProxyViewModel gets the application Context from the module, not an activity context,
        // so it holds no activity.
        map.put(AppProxyViewModel.class, () -> new AppProxyViewModel(
                ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), securePrefsProvider.get()));
        map.put(StatsViewModel.class, () -> new StatsViewModel(trafficRepositoryProvider.get()));
        // HomeViewModel and ServersViewModel receive the same four singleton instances, so state
        // kept in those repositories is visible to both.
        map.put(HomeViewModel.class, () -> new HomeViewModel(serverRepositoryProvider.get(), subscriptionRepositoryProvider.get(), vpnManagerProvider.get(), securePrefsProvider.get()));
        map.put(ServersViewModel.class, () -> new ServersViewModel(serverRepositoryProvider.get(), subscriptionRepositoryProvider.get(), vpnManagerProvider.get(), securePrefsProvider.get()));
        return map;
    }

    /** The keys of viewModels: the classes Hilt's factory creates instead of the default one. */
    private Map<Class<?>, Boolean> viewModelKeys() {
        Map<Class<?>, Boolean> keys = new LinkedHashMap<>();
        // Called with null because only the key set is read. No lambda runs, so no view model or
        // singleton is created here.
        for (Class<?> viewModelClass : viewModels(null).keySet()) keys.put(viewModelClass, Boolean.TRUE);
        return keys;
    }

    /** What DefaultViewModelFactories asks the activity and fragment components for. */
    public DefaultViewModelFactories.InternalFactoryFactory internalFactoryFactory() {
        // Rebuilds the key set and a new view-model builder on each call. Hilt's factory creates
        // classes in this key set through a view-model component and hands all other classes to
        // the default factory.
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(viewModelKeys(), viewModelComponentBuilder());
    }

    private ViewModelComponentBuilder viewModelComponentBuilder() {
        return new ViewModelComponentBuilder() {
            private SavedStateHandle handle;

            @Override
            public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
                // Stored only so that build can pass it on to viewModels.
                this.handle = handle;
                return this;
            }

            @Override
            public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle lifecycle) {
                // The lifecycle is not kept, so no clear callbacks are registered on it here.
                return this;
            }

            @Override
            public ViewModelComponent build() {
                // Each build wraps a new map. View models from different components share nothing
                // beyond the singletons they are given.
                return new ViewModelComponentImpl(viewModels(handle));
            }
        };
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        return new ActivityRetainedComponentBuilder() {
            @Override
            public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder holder) {
                // The holder is ignored, so the retained component carries no SavedStateHandle of
                // its own.
                return this;
            }

            @Override
            public ActivityRetainedComponent build() {
                // A new retained component on every build, each pointing back at this singleton
                // component.
                return new ActivityRetainedComponentImpl(AppComponent.this);
            }
        };
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
        return new ServiceComponentBuilder() {
            @Override
            public ServiceComponentBuilder service(android.app.Service service) {
                // The service is ignored, so every service gets a new ServiceComponentImpl over
                // this same component.
                return this;
            }

            @Override
            public ServiceComponent build() {
                return new ServiceComponentImpl(AppComponent.this);
            }
        };
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
        // An empty set means no binding sets this flag, so hilt-android's default applies.
        return Collections.emptySet();
    }

    /** One per activity's retained scope; builds the activity components. */
    static final class ActivityRetainedComponentImpl implements ActivityRetainedComponent, GeneratedComponent,
            ActivityComponentManager.ActivityComponentBuilderEntryPoint,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {
        final AppComponent singletonComponent;
        /**
         * Obtained once per retained component from hilt-android's lifecycle module and returned
         * unchanged by getActivityRetainedLifecycle.
         */
        private final ActivityRetainedLifecycle lifecycle =
                ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

        ActivityRetainedComponentImpl(AppComponent singletonComponent) {
            this.singletonComponent = singletonComponent;
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return lifecycle;
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            return new ActivityComponentBuilder() {
                @Override
                public ActivityComponentBuilder activity(android.app.Activity activity) {
                    // The activity is ignored, since the activity component keeps only the
                    // singleton component.
                    return this;
                }

                @Override
                public ActivityComponent build() {
                    // A new ActivityComponentImpl on every build, so each activity's component
                    // shares only the singletons.
                    return new ActivityComponentImpl(singletonComponent);
                }
            };
        }
    }

    /** Hands Hilt's view-model factory the view models of one SavedStateHandle. */
    static final class ViewModelComponentImpl implements ViewModelComponent, GeneratedComponent,
            HiltViewModelFactory.ViewModelFactoriesEntryPoint {
        /**
         * The map built by viewModels. Its providers make a new view model on each get.
         */
        private final Map<Class<?>, javax.inject.Provider<ViewModel>> viewModels;

        ViewModelComponentImpl(Map<Class<?>, javax.inject.Provider<ViewModel>> viewModels) {
            this.viewModels = viewModels;
        }

        @Override
        public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
            return viewModels;
        }

        @Override
        public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
            // Empty, because none of the view models listed here take assisted parameters.
            return Collections.emptyMap();
        }
    }
}
