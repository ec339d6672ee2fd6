package unnamed;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The fragment component (hand-written, see AppComponent) that the Hilt_* fragment and dialog
 * bases cast their generated component to; it implements each of their injector interfaces and
 * reaches the singletons through singletonComponent.
 */
public final class ApplicationComponent implements FragmentComponent, GeneratedComponent,
        DefaultViewModelFactories.FragmentEntryPoint,
        HomeFragment_GeneratedInjector, AddSubscriptionEntryPoint, EditSubscriptionDialogComponent {
    public final AppComponent singletonComponent;

    public ApplicationComponent(AppComponent singletonComponent) {
        this.singletonComponent = singletonComponent;
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        return singletonComponent.internalFactoryFactory();
    }
}
