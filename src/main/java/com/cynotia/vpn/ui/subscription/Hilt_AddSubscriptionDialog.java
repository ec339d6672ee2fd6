/*
 * Connects a bottom-sheet dialog fragment to Hilt. A FragmentComponentManager is built lazily and
 * at most once, and it supplies the component returned by generatedComponent. The host context is
 * wrapped once, so getContext and the layout inflater both resolve through this fragment's
 * component. Either onAttach overload creates that wrapper and then runs inject exactly once. View
 * models default to Hilt's fragment factory, which is layered over the superclass factory.
 */
package com.cynotia.vpn.ui.subscription;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import dagger.hilt.internal.GeneratedComponentManagerHolder;

import androidx.lifecycle.ViewModelProvider;

/**
 * Hilt-generated base class for AddSubscriptionDialog.
 */
public abstract class Hilt_AddSubscriptionDialog extends BottomSheetDialogFragment implements GeneratedComponentManagerHolder {

    /**
     * Volatile so the unlocked first check in componentManager() sees a fully built manager.
     */
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    /**
     * Built from the first non-null host context and kept afterwards; getContext hands out this
     * wrapper instead of the raw host context.
     */
    private android.content.ContextWrapper componentContext;

    /**
     * When true, getContext keeps returning the wrapper after detach instead of null.
     */
    private boolean disableGetContextFix;

    /**
     * Set on the first inject call so that repeated attaches do not inject again.
     */
    private boolean injected = false;

    public Hilt_AddSubscriptionDialog() {
        super();
    }

    public Hilt_AddSubscriptionDialog(@androidx.annotation.LayoutRes()
    int contentLayoutId) {
        super(contentLayoutId);
    }

    private void initializeComponentContext() {
        // Only the first call builds the wrapper, and later calls keep it even if the host
        // changed, so onAttach(Activity) checks the host before reaching here.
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
        // Double-checked locking: the outer test skips the lock once the manager exists, and the
        // inner test stops two threads from each creating one.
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
        // Once detached, super.getContext() is null, and unless the flag is set this reports null
        // like a plain Fragment rather than a stale wrapper.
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
        // A wrapper left from an earlier attach must belong to this same activity; a fragment
        // re-attached to a new activity fails here, because the cached wrapper would still point
        // at the old one.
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
            // The flag is set before the component lookup, so even a second onAttach call cannot
            // run this block twice.
            injected = true;
            unnamed.AddSubscriptionEntryPoint entryPoint = ((unnamed.AddSubscriptionEntryPoint) (generatedComponent()));
            com.cynotia.vpn.ui.subscription.AddSubscriptionDialog dialog = dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
            // AddSubscriptionDialog has no injected members.
        }
    }

    @NonNull()
    @java.lang.Override()
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's fragment factory, with the superclass factory passed in as the fallback delegate.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @NonNull()
    @java.lang.Override()
    public android.view.LayoutInflater onGetLayoutInflater(@Nullable()
    android.os.Bundle savedInstanceState) {
        android.view.LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned onto a component wrapper, so views this fragment inflates reach
        // the fragment's component through their context.
        return layoutInflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }
}
