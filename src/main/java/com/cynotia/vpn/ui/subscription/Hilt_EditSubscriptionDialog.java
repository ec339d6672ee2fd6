/*
 * Connects a second bottom-sheet dialog fragment to Hilt. A FragmentComponentManager is created
 * lazily under a lock and backs generatedComponent. The first attach wraps the host context;
 * getContext and the cloned layout inflater then expose that wrapper. inject runs once per
 * instance from either onAttach overload. The default view-model factory is Hilt's fragment
 * factory, which wraps the inherited one.
 */
package com.cynotia.vpn.ui.subscription;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import dagger.hilt.internal.GeneratedComponentManagerHolder;

import androidx.lifecycle.ViewModelProvider;

/**
 * Hilt-generated base class for EditSubscriptionDialog.
 */
public abstract class Hilt_EditSubscriptionDialog extends BottomSheetDialogFragment implements GeneratedComponentManagerHolder {

    /**
     * Volatile so a thread that skips the lock still sees a completely constructed manager.
     */
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    /**
     * Created on first attach from the host context and reused for the fragment's lifetime.
     */
    private android.content.ContextWrapper componentContext;

    /**
     * Read together with the wrapper; if true, the wrapper is still returned after the host
     * context becomes null.
     */
    private boolean disableGetContextFix;

    /**
     * Keeps inject idempotent across repeated onAttach calls.
     */
    private boolean injected = false;

    public Hilt_EditSubscriptionDialog() {
        super();
    }

    public Hilt_EditSubscriptionDialog(@androidx.annotation.LayoutRes()
    int contentLayoutId) {
        super(contentLayoutId);
    }

    private void initializeComponentContext() {
        // A null check makes this run once; a later host change leaves the old wrapper in place.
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
        // Outer check avoids locking on the common path, and the inner check prevents duplicate
        // managers when threads race.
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
        // Matches plain Fragment behaviour after detach (null) unless the flag says to keep
        // returning the wrapper.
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
        // Fails fast if the cached wrapper was made for a different activity, as happens when an
        // instance outlives its activity and is attached again.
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
            // Marked before the component is fetched, so the body can run only once.
            injected = true;
            unnamed.EditSubscriptionDialogComponent component = ((unnamed.EditSubscriptionDialogComponent) (generatedComponent()));
            com.cynotia.vpn.ui.subscription.EditSubscriptionDialog dialog = dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
            // EditSubscriptionDialog has no injected members.
        }
    }

    @NonNull()
    @java.lang.Override()
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's fragment factory, using the superclass factory as its delegate.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @NonNull()
    @java.lang.Override()
    public android.view.LayoutInflater onGetLayoutInflater(@Nullable()
    android.os.Bundle savedInstanceState) {
        android.view.LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated through this clone get a context wrapper tied to this fragment's
        // component.
        return layoutInflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }
}
