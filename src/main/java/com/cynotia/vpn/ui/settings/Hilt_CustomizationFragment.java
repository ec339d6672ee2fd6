/*
 * Base class that CustomizationFragment extends so that it can take part in Hilt injection. On
 * attach, the host context is wrapped once in a component-aware ContextWrapper. inject() then runs
 * a single time and stores a SecurePrefs instance in the subclass's prefs field. getContext, the
 * layout inflater and the default ViewModel factory all give the subclass Hilt's wrapper or
 * factory instead of the plain ones. The wrapper, the component manager and the injected flag last
 * for the whole instance, so attaching again to another activity fails instead of starting over.
 */
package com.cynotia.vpn.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import unnamed.FragmentComponentImpl;
import unnamed.CustomizationFragmentInjector;
import unnamed.SecurePrefs;

/**
 * Base for CustomizationFragment that gives it a Hilt-wrapped context, inflater and ViewModel factory (written
 * in the form Hilt generates, as Hilt_ThemeFragment).
 */
public abstract class Hilt_CustomizationFragment extends Fragment implements GeneratedComponentManagerHolder {
    /**
     * Filled on the first attach or getContext call and kept after a detach.
     */
    private ContextWrapper componentContext;
    private volatile FragmentComponentManager componentManager;
    /**
     * Taken from the host context when the wrapper is built; getContext reads it on every call.
     */
    private boolean disableGetContextFix;
    private final Object componentManagerLock = new Object();
    /**
     * Limits the prefs assignment in inject() to one run per instance.
     */
    private boolean injected = false;

    // 1. Инициализация контекста
    private void initializeComponentContext() {
        // Only the first call builds the wrapper. Later attaches reuse it, so onAttach(Activity)
        // has to check that the activity is still the same one.
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Reached only through componentManager(), which calls it at most once.
     */
    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Unless the fix is disabled, a detached fragment returns null like a plain Fragment
        // instead of the cached wrapper from an earlier attach.
        if (super.getContext() == null && !disableGetContextFix) return null;
        initializeComponentContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's fragment factory is given the fragment's own default factory and wraps it instead
        // of replacing it.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    // Injected once: prefs comes from the singleton component
    public void inject() {
        // The flag is set before the component lookup, so a second onAttach never repeats it, even
        // if the first lookup threw.
        if (!injected) {
            injected = true;
            // The cast below to FragmentComponentImpl reaches its singletonComponent field
            // directly, so any other component type throws ClassCastException. Because attach
            // comes before onCreate, prefs is already set when the subclass's onCreate runs.
            CustomizationFragmentInjector injector = (CustomizationFragmentInjector) generatedComponent();
            ((CustomizationFragment) UnsafeCasts.unsafeCast(this)).prefs =
                    (SecurePrefs) ((FragmentComponentImpl) injector).singletonComponent.securePrefsProvider.get();
        }
    }

    @Override
    public void onAttach(Context context) {
        // super comes first so that super.getContext() is available to build the wrapper. On
        // androidx, super.onAttach(Context) also calls onAttach(Activity) below when there is a
        // host activity, so the next two calls are then no-ops.
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // The clone makes views inflated here see the Hilt wrapper instead of the activity's own
        // context.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    public final FragmentComponentManager componentManager() {
        // Double-checked locking. The volatile field lets the unlocked read see only a fully built
        // manager.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Given a layout id, Fragment's default onCreateView inflates it using the inflater from
     * onGetLayoutInflater, so those views see the wrapper as well.
     */
    public Hilt_CustomizationFragment() { super(); }
    public Hilt_CustomizationFragment(int contentLayoutId) { super(contentLayoutId); }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Captured before initializeComponentContext. After that call the wrapper would come from
        // this activity, and the check would pass every time.
        ContextWrapper contextWrapper = componentContext;
        // A wrapper from an earlier attach must belong to this same activity. A retained fragment
        // moved to a new activity fails here.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }
}
