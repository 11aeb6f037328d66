/*
 * Connects a dialog fragment to a Hilt fragment component and gives it a fragment-bound context
 * wrapper. Attach builds the wrapper through inject(), then, only on the first pass through either
 * onAttach overload, casts the component to OnComplete and calls onComplete2. getContext,
 * onGetLayoutInflater and the view-model factory all reuse this state, so the wrapper must exist
 * before they hand it out.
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

import app.login.OnComplete;

import dagger.hilt.internal.Preconditions;

import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_FirebaseLoginConfirmFragment extends BaseDialogFragment implements GeneratedComponentManager<Object> {
    /**
     * Stays null until the first inject(); after that it is kept for the life of the instance and
     * never replaced.
     */
    public ContextWrapper contextWrapper;
    public volatile FragmentComponentManager componentManager;
    /**
     * Read once in inject(); when true, getContext returns the stored wrapper even after the host
     * context is gone.
     */
    public boolean disableGetContextFix;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        inject();
        if (!injected) {
            injected = true;
            OnComplete injector = (OnComplete) generatedComponent();
            // Fails fast if this is not the concrete fragment.
            FirebaseLoginConfirmFragment fragment = (FirebaseLoginConfirmFragment) this;
            // Runs only on the first attach, because injected is already true for any later
            // overload or reattach.
            injector.onComplete2();
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        inject();
        if (!injected) {
            injected = true;
            OnComplete injector = (OnComplete) generatedComponent();
            FirebaseLoginConfirmFragment fragment = (FirebaseLoginConfirmFragment) this;
            injector.onComplete2();
        }
    }

    public final void inject() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Written only alongside the wrapper, so the flag and the wrapper always come from the
            // same host context.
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
            // Returns null, instead of a stale wrapper, when the fragment is not attached and the
            // fix is active.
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
        // Clones the inflater with a wrapper tied to this fragment, so inflated views get the same
        // kind of context as getContext.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
