/*
 * Gives a dialog fragment a Hilt fragment component and a context wrapper that carries the
 * fragment. Either attach overload creates the wrapper through inject(). Then, one time only, it
 * casts the component to OnSuccess and calls onSuccess. The component comes from a
 * FragmentComponentManager made on first use under a lock, and getContext and the layout inflater
 * both expose the fragment-bound wrapper.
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

import app.login.OnSuccess;

import dagger.hilt.internal.Preconditions;

import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_FirebaseUserModifyPasswordFragment extends BaseDialogFragment implements GeneratedComponentManager<Object> {
    /**
     * Set once by inject(); getContext returns it instead of the base context whenever a context
     * is available.
     */
    public ContextWrapper contextWrapper;
    public volatile FragmentComponentManager componentManager;
    public boolean disableGetContextFix;
    public final Object componentManagerLock = new Object();
    /**
     * Set before onSuccess runs, so the second overload, or a reattach to the same activity, skips
     * the call.
     */
    public boolean injected = false;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        inject();
        if (!injected) {
            injected = true;
            OnSuccess injector = (OnSuccess) generatedComponent();
            // Fails fast if this is not the concrete fragment.
            FirebaseUserModifyPasswordFragment fragment = (FirebaseUserModifyPasswordFragment) this;
            injector.onSuccess();

        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // On a later attach, the stored wrapper must resolve to this activity; if it resolves to
        // another one, the check fails with the message below.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        inject();
        if (!injected) {
            injected = true;
            OnSuccess injector = (OnSuccess) generatedComponent();
            FirebaseUserModifyPasswordFragment fragment = (FirebaseUserModifyPasswordFragment) this;
            injector.onSuccess();
        }
    }

    public final void inject() {
        if (contextWrapper == null) {
            // Only the first call builds the wrapper; repeat calls from getContext or a second
            // onAttach leave it and the flag as they are.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    @Override
    public final Context getContext() {
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        inject();
        return contextWrapper;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the base factory so that view models obtained from this fragment can be supplied
        // by Hilt.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this,super.getDefaultViewModelProviderFactory());

    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
