/*
 * Keeps no fragment-scoped state: one instance wraps the app component, and the only method it
 * defines forwards to it, so building one needs nothing but that component.
 */
package unnamed;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The fragment component (hand-written, see AppComponent) that the Hilt_* fragment and dialog
 * bases cast their generated component to; it implements each of their injector interfaces and
 * reaches the singletons through singletonComponent.
 */
public final class FragmentComponentImpl implements FragmentComponent, GeneratedComponent,
        DefaultViewModelFactories.FragmentEntryPoint,
        LoginFragment_GeneratedInjector, RegisterFragment_GeneratedInjector, ProfileFragment_GeneratedInjector,
        ProPurchaseSheet_GeneratedInjector, SupportFragmentComponent,
        SettingsFragment_GeneratedInjector, ThemeFragmentInjector, LanguageFragment_GeneratedInjector,
        ConnectionFragment_GeneratedInjector, AdvancedFragment_GeneratedInjector, AppProxyFragment_GeneratedInjector,
        SubscriptionSettingsFragment_GeneratedInjector, TunnelFragmentInjector, CustomizationFragmentInjector,
        StatsFragment_GeneratedInjector, SpeedTestFragment_GeneratedInjector, ActiveConnectionsFragment_GeneratedInjector,
        HomeFragment_GeneratedInjector, AddSubscriptionEntryPoint, EditSubscriptionDialogComponent {
    /**
     * Being public, any holder of this component can reach app-wide objects through it; being
     * final, it never changes after construction.
     */
    public final AppComponent singletonComponent;

    public FragmentComponentImpl(AppComponent singletonComponent) {
        this.singletonComponent = singletonComponent;
    }

    /**
     * Hilt's default ViewModel factory code reads this through FragmentEntryPoint; returning the
     * app component's factory means fragment ViewModels get their factory from the app component
     * rather than from anything held here.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        return singletonComponent.internalFactoryFactory();
    }
}
