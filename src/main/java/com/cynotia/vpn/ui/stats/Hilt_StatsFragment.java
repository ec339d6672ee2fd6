/*
 * Connects the stats fragment to Hilt's dependency graph. The first onAttach wraps the host
 * context in a component context, reads the get-context flag and injects once. A lazily built
 * FragmentComponentManager backs both generatedComponent and inject. getContext and the layout
 * inflater return the wrapped context, and onAttach(Activity) rejects reattachment to another
 * activity.
 */
package com.cynotia.vpn.ui.stats;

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

import unnamed.StatsFragment_GeneratedInjector;

public abstract class Hilt_StatsFragment extends Fragment implements GeneratedComponentManagerHolder {
   /**
    * Created once by initializeComponentContext and kept for the fragment's lifetime, so
    * reattachments reuse it.
    */
   private ContextWrapper componentContext;
   /**
    * Volatile so the double-checked locking in componentManager publishes a fully constructed
    * manager.
    */
   private volatile FragmentComponentManager componentManager;
   private final Object componentManagerLock = new Object();
   /**
    * False until the first initializeComponentContext, so an unattached fragment reports null
    * until then.
    */
   private boolean disableGetContextFix;
   private boolean injected = false;

   public Hilt_StatsFragment() {
   }

   private void initializeComponentContext() {
      if (this.componentContext == null) {
         // Guarded by the null check so it runs once; it reads super.getContext() because the
         // override would call straight back here.
         this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
         this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }
   }

   public FragmentComponentManager createComponentManager() {
      return new FragmentComponentManager(this);
   }

   @Override
   public final Object generatedComponent() {
      return this.componentManager().generatedComponent();
   }

   @Override
   public Context getContext() {
      // With the fix enabled, a detached fragment returns null; with it disabled, the wrapper from
      // the earlier attach is still returned.
      if (super.getContext() == null && !this.disableGetContextFix) {
         return null;
      } else {
         this.initializeComponentContext();
         return this.componentContext;
      }
   }

   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
   }

   public void inject() {
      // Marking injected before the lookup makes the second onAttach overload a no-op here.
      if (!this.injected) {
         this.injected = true;
         // Throws ClassCastException when the component lacks the injector interface.
         StatsFragment_GeneratedInjector injector = (StatsFragment_GeneratedInjector)this.generatedComponent();
         StatsFragment fragment = (StatsFragment)UnsafeCasts.unsafeCast(this);
         // null check on the component
         injector.getClass();
      }

   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      this.initializeComponentContext();
      this.inject();
   }

   @Override
   public LayoutInflater onGetLayoutInflater(Bundle bundle) {
      LayoutInflater inflater = super.onGetLayoutInflater(bundle);
      // The clone carries the wrapped context, so views inflated here resolve the fragment's
      // component context rather than the activity alone.
      return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
   }

   @Override
   public final FragmentComponentManager componentManager() {
      // The first read avoids locking once set; the second, under the lock, keeps two threads from
      // each building a manager.
      if (this.componentManager == null) {
         synchronized(this.componentManagerLock) {
            if (this.componentManager == null) {
               this.componentManager = this.createComponentManager();
            }
         }
      }
      return this.componentManager;
   }

   public Hilt_StatsFragment(int contentLayoutId) {
      super(contentLayoutId);
   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      ContextWrapper context = this.componentContext;
      boolean sameActivity;
      // With no wrapper yet this is the first attach; otherwise the attaching activity must match
      // the wrapper's, since the wrapper is never replaced.
      if (context == null || FragmentComponentManager.findActivity(context) == activity) {
         sameActivity = true;
      } else {
         sameActivity = false;
      }

      Preconditions.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.initializeComponentContext();
      this.inject();
   }
}
