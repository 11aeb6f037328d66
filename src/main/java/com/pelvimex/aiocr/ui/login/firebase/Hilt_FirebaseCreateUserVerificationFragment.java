/*
 * Binds a dialog fragment to a Hilt fragment component and to a context wrapper that knows the
 * fragment. Attach first runs inject() to create the wrapper and read the context-fix flag, then
 * uses the injected flag to cast the component to OnResultListener and call onResult2 once. Later
 * context lookups, view inflation and view-model creation all go through the wrapper, the
 * component manager or the Hilt factory.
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

import app.login.OnResultListener;

import dagger.hilt.internal.Preconditions;

import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_FirebaseCreateUserVerificationFragment extends BaseDialogFragment implements GeneratedComponentManager<Object> {
    public ContextWrapper contextWrapper;
    /**
     * Created lazily by generatedComponent; volatile so an unlocked read sees a manager that
     * another thread published.
     */
    public volatile FragmentComponentManager componentManager;
    public boolean disableGetContextFix;
    /**
     * Shared lock for creating the manager; it is final, so every thread synchronizes on the same
     * object.
     */
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        inject();
        if (!injected) {
            injected = true;
            OnResultListener injector = (OnResultListener) generatedComponent();
            // Fails fast if this is not the concrete fragment.
            FirebaseCreateUserVerificationFragment fragment = (FirebaseCreateUserVerificationFragment) this;
            injector.onResult2();

        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // A null wrapper means this is the first attach; any later attach must belong to the
        // activity the wrapper already points to.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        inject();
        if (!injected) {
            injected = true;
            OnResultListener injector = (OnResultListener) generatedComponent();
            FirebaseCreateUserVerificationFragment fragment = (FirebaseCreateUserVerificationFragment) this;
            injector.onResult2();
        }
    }

    public final void inject() {
        if (contextWrapper == null) {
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
        // Every call after the first returns the component from the one manager created above.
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
        // Wraps the base factory so view models requested through this fragment can be built by
        // Hilt, with the base factory still passed along.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this,super.getDefaultViewModelProviderFactory());

    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
