/*
 * Attaches this dialog fragment to a Hilt fragment component and a context wrapper tied to the
 * fragment. Either onAttach overload first calls inject() to build the wrapper once. Then, guarded
 * by the injected flag, it casts the lazily created component to OnStepDone and calls onDone2 once
 * per instance. getContext and onGetLayoutInflater hand out that wrapper instead of the raw host
 * context.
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

import app.login.OnStepDone;

import dagger.hilt.internal.Preconditions;

import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_FirebaseCreateUserPasswordFragment extends BaseDialogFragment implements GeneratedComponentManager<Object> {
    public ContextWrapper contextWrapper;
    public volatile FragmentComponentManager componentManager;
    public boolean disableGetContextFix;
    public final Object componentManagerLock = new Object();
    /**
     * Set before the call, so onDone2 runs only once per instance even if the base
     * onAttach(Context) forwards to onAttach(Activity) and both overloads reach this check.
     */
    public boolean injected = false;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        inject();
        if (!injected) {
            injected = true;
            OnStepDone injector = (OnStepDone) generatedComponent();
            // Fails fast if this is not the concrete fragment.
            FirebaseCreateUserPasswordFragment fragment = (FirebaseCreateUserPasswordFragment) this;
            injector.onDone2();

        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // On a second attach, the stored wrapper must resolve to this same activity; otherwise it
        // fails with the message below, because inject() never rebuilds the wrapper.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        inject();
        if (!injected) {
            injected = true;
            OnStepDone injector = (OnStepDone) generatedComponent();
            FirebaseCreateUserPasswordFragment fragment = (FirebaseCreateUserPasswordFragment) this;
            injector.onDone2();
        }
    }

    public final void inject() {
        if (contextWrapper == null) {
            // Uses super.getContext() so that this class's own getContext override, which calls
            // inject() itself, is not entered again.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        if (componentManager == null) {
            // Double-checked creation: the volatile read skips the lock once the manager is set,
            // and the inner check stops two threads that both saw null from each making a manager.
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
        // After detach, super.getContext() is null, so this returns null; with the fix disabled it
        // falls through and returns the wrapper built earlier.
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
