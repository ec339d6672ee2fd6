/*
 * Activity-level component that holds nothing but a reference to the singleton AppComponent and
 * delegates to it. The view-model factory comes from AppComponent.internalFactoryFactory, and each
 * fragment component built here is a FragmentComponentImpl over that same singleton. So every
 * activity and fragment sees one shared set of singletons.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The activity component (hand-written, see AppComponent): the injector of the app's activities,
 * the builder of their fragments' components and their Hilt view-model factory.
 */
public final class ActivityComponentImpl implements ActivityComponent, GeneratedComponent, MainActivityGeneratedInjector,
        FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        DefaultViewModelFactories.ActivityEntryPoint {
    /**
     * The only state. Every fragment component and view-model factory made here is derived from
     * it.
     */
    public final AppComponent singletonComponent;

    public ActivityComponentImpl(AppComponent singletonComponent) {
        this.singletonComponent = singletonComponent;
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // Returns a new InternalFactoryFactory on each call, built from the singleton's view-model
        // keys and a fresh view-model component builder.
        return singletonComponent.internalFactoryFactory();
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
        return new FragmentComponentBuilder() {
            @Override
            public FragmentComponentBuilder fragment(Fragment fragment) {
                // The fragment is ignored, so nothing is scoped per fragment.
                return this;
            }

            @Override
            public FragmentComponent build() {
                // Each build call makes a new FragmentComponentImpl, and all of them share this
                // activity component's singleton.
                return new FragmentComponentImpl(singletonComponent);
            }
        };
    }
}
