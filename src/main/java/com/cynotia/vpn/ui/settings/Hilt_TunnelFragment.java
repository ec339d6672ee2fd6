/*
 * Attaches a Hilt component to the tunnel settings fragment and injects it on first attach. On
 * either onAttach overload, the host context is wrapped once, and then inject runs, guarded by the
 * injected flag. getContext and the layout inflater both expose a component-aware wrapper of the
 * host context. The component manager is created on first use under a lock and reused afterwards.
 * A reattach must reach the same activity, because the wrapper made on the first attach is never
 * replaced.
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

import unnamed.TunnelFragmentInjector;

public abstract class Hilt_TunnelFragment extends Fragment implements GeneratedComponentManagerHolder {
    private ContextWrapper componentContext;
    /**
     * Volatile so the first null check in componentManager can run without the lock and still see
     * a complete object.
     */
    private volatile FragmentComponentManager componentManager;
    private boolean disableGetContextFix;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    // 1. Подготовка контекста
    private void initializeComponentContext() {
        // Runs its body only while no wrapper exists, so the flag read from the first host context
        // stays fixed afterwards.
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    // 2. Перехват контекста
    @Override
    public Context getContext() {
        // With no host context this returns null, except when the flag disabled the fix on an
        // earlier attach; then initializeComponentContext does nothing and the old wrapper comes
        // back.
        if (super.getContext() == null && !disableGetContextFix) return null;
        initializeComponentContext();
        return componentContext;
    }

    // 3. Возврат фабрики Hilt для ViewModel
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    // Инъекция выполняется один раз; компонент только проверяется на наличие
    public void inject() {
        if (!injected) {
            injected = true;
            // The generated component must implement TunnelFragmentInjector; otherwise this cast
            // throws ClassCastException.
            TunnelFragmentInjector injector = (TunnelFragmentInjector) generatedComponent();
            TunnelFragment fragment = (TunnelFragment) UnsafeCasts.unsafeCast(this);
            injector.getClass();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // The clone keeps the inflater's settings but resolves its context through a wrapper tied
        // to this fragment.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    public final FragmentComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public Hilt_TunnelFragment() { super(); }
    public Hilt_TunnelFragment(int contentLayoutId) { super(contentLayoutId); }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContext;
        // The check passes on the first attach (no wrapper yet) or when the wrapper still belongs
        // to this activity; otherwise it throws IllegalStateException with the message below.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }
}
