/*
 * On attach, the host context is wrapped once and inject runs once, filling ProPurchaseSheet's
 * authRepository and subscriptionRepository from providers on the singleton component, reached
 * through the fragment component. That first component lookup creates the
 * FragmentComponentManager, which is then kept. onAttach(Activity) first checks that an earlier
 * wrapper belongs to the same activity. getContext, the layout inflater and the default view-model
 * factory all route through the component.
 */
package com.cynotia.vpn.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import unnamed.FragmentComponentImpl;
import unnamed.ProPurchaseSheet_GeneratedInjector;
import unnamed.AppComponent;
import com.cynotia.vpn.repository.AuthRepository;
import com.cynotia.vpn.repository.SubscriptionRepository;

/**
 * Hilt base of ProPurchaseSheet: injects the repositories it buys and refreshes through on attach.
 */
public abstract class Hilt_ProPurchaseSheet extends BottomSheetDialogFragment implements GeneratedComponentManagerHolder {
  /**
   * Built once and never cleared here, so it outlives a detach and onAttach(Activity) can detect a
   * move to another activity.
   */
  private ContextWrapper componentContext;

  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean disableGetContextFix;

  private boolean injected = false;

  /**
   * Builds the wrapper only once. Later calls keep the first one, and onAttach(Activity) compares
   * against it.
   */
  private void initializeComponentContext() {
    if (componentContext == null) {
      // super.getContext() is needed because the getContext override below calls this method and
      // would recurse.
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

  @Override
  public Context getContext() {
    // A detached fragment returns null, as the base class does. Only when the fix flag is disabled
    // does it fall through to the wrapper.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Keeps the base factory as the fallback that the Hilt factory wraps; view-model lookups on
    // this sheet use the result.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Runs at most once per instance; the flag is set before the lookup, so a second attach injects
   * nothing again.
   */
  public void inject() {
    if (!injected) {
      injected = true;
      ProPurchaseSheet_GeneratedInjector injector = (ProPurchaseSheet_GeneratedInjector) generatedComponent();
      // Both casts assume this object is a ProPurchaseSheet and the component is a
      // FragmentComponentImpl; a mismatch throws ClassCastException at attach.
      ProPurchaseSheet sheet = (ProPurchaseSheet) UnsafeCasts.unsafeCast(this);
      AppComponent singletons = ((FragmentComponentImpl) injector).singletonComponent;
      // Assigned during onAttach, so ProPurchaseSheet can use these fields from onCreate on, but
      // not in its constructor or field initialisers.
      sheet.authRepository = (AuthRepository) singletons.authRepositoryProvider.get();
      sheet.subscriptionRepository = (SubscriptionRepository) singletons.subscriptionRepositoryProvider.get();
    }
  }

  @Override
  public void onAttach(Context context) {
    // Fragment's onAttach(Context) forwards to onAttach(Activity) when the host has an activity,
    // so these calls usually find the work done; they cover hosts without one.
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // A fresh wrapper per call, around the inflater's context rather than the cached
    // componentContext.
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Clones the inflater with a wrapped context, so views inflated here see this fragment's
    // component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final FragmentComponentManager componentManager() {
    // Double-checked locking. The volatile field makes the instance built under the lock visible
    // to other threads.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Read before initializeComponentContext, so on the first attach it is null and the check
    // passes.
    ContextWrapper wrappedContext = componentContext;
    // A repeat attach must target the same activity. A fragment carried over to a new activity
    // fails this check.
    Preconditions.checkState(wrappedContext == null
        || FragmentComponentManager.findActivity(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }

  public Hilt_ProPurchaseSheet() {
  }

  public Hilt_ProPurchaseSheet(int contentLayoutId) {
    super(contentLayoutId);
  }
}
