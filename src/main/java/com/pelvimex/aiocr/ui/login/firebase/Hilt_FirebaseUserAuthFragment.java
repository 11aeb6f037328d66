/*
 * Provides a dialog fragment with a Hilt fragment component and a context wrapper scoped to the
 * fragment. Each onAttach overload runs inject() to set up the wrapper. Then, if nothing has been
 * injected yet, it casts generatedComponent() to LoginInjector and calls injectFragment once. The
 * wrapper is what getContext returns and what the cloned layout inflater uses, and the view-model
 * factory is replaced by a Hilt one built on the base factory.
 */
package com.pelvimex.aiocr.ui.login.firebase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.pelvimex.aiocr.ui.BaseDialogFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import android.content.ContextWrapper;

import app.login.LoginInjector;

import dagger.hilt.internal.Preconditions;

import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_FirebaseUserAuthFragment extends BaseDialogFragment implements GeneratedComponentManager<Object> {
    public ContextWrapper contextWrapper;
    public volatile FragmentComponentManager componentManager;
    public boolean disableGetContextFix;
    public final Object componentManagerLock = new Object();
    /**
     * Guards the injectFragment call; it is flipped before the call, so both attach paths together
     * trigger it once.
     */
    public boolean injected = false;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        inject();
        if (!injected) {
            injected = true;
            LoginInjector injector = (LoginInjector) generatedComponent();
            // Fails fast if this is not the concrete fragment.
            FirebaseUserAuthFragment fragment = (FirebaseUserAuthFragment) this;
            injector.injectFragment();
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // Fails with the message below if the fragment was kept and then attached to a different
        // activity than the one its wrapper resolves to.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        inject();
        if (!injected) {
            injected = true;
            LoginInjector injector = (LoginInjector) generatedComponent();
            FirebaseUserAuthFragment fragment = (FirebaseUserAuthFragment) this;
            injector.injectFragment();
        }
    }

    public final void inject() {
        if (contextWrapper == null) {
            // The wrapper is built from the base context and this fragment, so later lookups can
            // reach the fragment as well as the host.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                // Rechecked inside the lock: two threads that both saw null outside still create
                // only one manager.
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    @Override
    public final Context getContext() {
        // Example: detached with the fix on gives null; detached with the fix disabled returns the
        // wrapper from the first inject().
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        inject();
        return contextWrapper;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this,super.getDefaultViewModelProviderFactory());

    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
