/*
 * Connects a plain androidx Fragment to Hilt and supplies the fragment's api field. A
 * FragmentComponentManager is lazily created under double-checked locking, and generatedComponent
 * reads the component from it. The first attach wraps the host context, and that wrapper is then
 * returned by getContext and used by the cloned inflater. inject runs once from onAttach and
 * writes the api service into the subclass.
 */
package com.cynotia.vpn.ui.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dagger.hilt.internal.GeneratedComponentManagerHolder;

import androidx.lifecycle.ViewModelProvider;

/**
 * Hilt-generated base class for SupportFragment.
 */
public abstract class Hilt_SupportFragment extends androidx.fragment.app.Fragment implements GeneratedComponentManagerHolder {

    /**
     * Volatile so that the lock-free read in componentManager() is safe.
     */
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    /**
     * Wrapper over the first host context; getContext and inflation go through it.
     */
    private android.content.ContextWrapper componentContext;

    /**
     * If true, getContext still yields the wrapper after the host context becomes null.
     */
    private boolean disableGetContextFix;

    /**
     * Ensures the api field is assigned only on the first attach.
     */
    private boolean injected = false;

    public Hilt_SupportFragment() {
        super();
    }

    public Hilt_SupportFragment(@androidx.annotation.LayoutRes()
    int contentLayoutId) {
        super(contentLayoutId);
    }

    private void initializeComponentContext() {
        // Runs once; later attaches keep the wrapper made here.
        if (componentContext == null) {
            componentContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @NonNull()
    @java.lang.Override()
    public final java.lang.Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @NonNull()
    public dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    @NonNull()
    public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
        // The first test skips locking once the manager is set, and the second test under the lock
        // stops a racing thread from creating a second manager.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    @Override()
    @Nullable()
    public android.content.Context getContext() {
        // Returns null after detach, as a plain Fragment would, unless the flag is set.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @Override()
    public void onAttach(@NonNull()
    android.app.Activity activity) {
        super.onAttach(activity);
        android.content.ContextWrapper wrapper = componentContext;
        // Rejects re-attachment to a different activity, since the cached wrapper would still
        // refer to the previous one.
        dagger.hilt.internal.Preconditions.checkState(wrapper == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! " + "Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }

    @Override()
    public void onAttach(@NonNull()
    android.content.Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    public void inject() {
        if (!injected) {
            // Set first, so a later onAttach cannot overwrite the api field again.
            injected = true;
            // Reads the AuthApiService from the singleton component's provider and assigns it to
            // the subclass's api field; since this runs in onAttach, api is set before onCreate
            // and view creation.
            unnamed.SupportFragmentComponent fragmentComponent = ((unnamed.SupportFragmentComponent) (generatedComponent()));
            ((com.cynotia.vpn.ui.support.SupportFragment) (dagger.hilt.internal.UnsafeCasts.unsafeCast(this))).api = ((com.cynotia.vpn.network.AuthApiService) (((unnamed.FragmentComponentImpl) (fragmentComponent)).singletonComponent.authApiServiceProvider.get()));
        }
    }

    @NonNull()
    @java.lang.Override()
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's fragment factory, delegating to the inherited one.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @NonNull()
    @java.lang.Override()
    public android.view.LayoutInflater onGetLayoutInflater(@Nullable()
    android.os.Bundle savedInstanceState) {
        android.view.LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Gives inflated views a context wrapper tied to this fragment's component.
        return layoutInflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }
}
