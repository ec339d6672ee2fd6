/*
 * Connects the speed test fragment to Hilt's dependency graph. On the first onAttach it wraps the
 * host context in a component context, reads the get-context flag and runs inject once. Both
 * generatedComponent and inject go through the FragmentComponentManager, which componentManager
 * builds lazily. getContext and the layout inflater hand out the wrapped context instead of the
 * raw host, and onAttach(Activity) refuses a reattachment to a different activity.
 */
package com.cynotia.vpn.ui.speedtest;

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

import unnamed.SpeedTestFragment_GeneratedInjector;

public abstract class Hilt_SpeedTestFragment extends Fragment implements GeneratedComponentManagerHolder {
   /**
    * Built on the first attach and never cleared, so every later getContext call and reattachment
    * sees the same wrapper.
    */
   private ContextWrapper componentContext;
   /**
    * Volatile so that the double-checked locking in componentManager shows other threads a fully
    * built manager.
    */
   private volatile FragmentComponentManager componentManager;
   private final Object componentManagerLock = new Object();
   /**
    * Stays false until initializeComponentContext reads the flag, so before the first attach an
    * unattached fragment reports a null context.
    */
   private boolean disableGetContextFix;
   private boolean injected = false;

   public Hilt_SpeedTestFragment() {
   }

   private void initializeComponentContext() {
      if (this.componentContext == null) {
         // The null check makes this run once; super.getContext() is used because the overridden
         // getContext would call back into this method.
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
      // When detached with the fix enabled, this returns null as a plain Fragment would; with the
      // fix disabled, the wrapper kept from an earlier attach is returned even after detach.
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
      // The flag is set before the component is looked up, so a repeat call from either onAttach
      // overload does nothing more.
      if (!this.injected) {
         this.injected = true;
         // The cast throws ClassCastException if the component does not implement the injector
         // interface.
         SpeedTestFragment_GeneratedInjector injector = (SpeedTestFragment_GeneratedInjector)this.generatedComponent();
         SpeedTestFragment fragment = (SpeedTestFragment)UnsafeCasts.unsafeCast(this);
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
      // Cloning with the wrapped context means views inflated by this fragment see the fragment's
      // component context, not the bare activity.
      return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
   }

   @Override
   public final FragmentComponentManager componentManager() {
      // The unlocked read skips the lock once the manager exists; the locked re-read stops two
      // threads from each creating one.
      if (this.componentManager == null) {
         synchronized(this.componentManagerLock) {
            if (this.componentManager == null) {
               this.componentManager = this.createComponentManager();
            }
         }
      }
      return this.componentManager;
   }

   public Hilt_SpeedTestFragment(int contentLayoutId) {
      super(contentLayoutId);
   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      ContextWrapper context = this.componentContext;
      boolean sameActivity;
      // A missing wrapper means this is the first attach; otherwise the wrapper's activity must be
      // the one attaching now, because the wrapper is never rebuilt.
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
