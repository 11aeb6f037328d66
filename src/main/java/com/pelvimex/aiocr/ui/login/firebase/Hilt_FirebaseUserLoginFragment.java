/*
 * Sets up a dialog fragment with a Hilt fragment component and a context wrapper bound to the
 * fragment. Attaching runs inject() once to build that wrapper. Only on the first attach does it
 * cast generatedComponent() to OnCancel and call onCancel. The manager is created lazily under a
 * lock, and getContext, inflation and view models all draw on this shared state.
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

import app.login.OnCancel;

import dagger.hilt.internal.Preconditions;

import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_FirebaseUserLoginFragment extends BaseDialogFragment implements GeneratedComponentManager<Object> {
    /**
     * Built once by inject() from the base context; a null value is how the attach check detects
     * the first attach.
     */
    public ContextWrapper contextWrapper;
    public volatile FragmentComponentManager componentManager;
    public boolean disableGetContextFix;
    public final Object componentManagerLock = new Object();
    /**
     * Flag checked by both onAttach overloads, so onCancel fires once per instance no matter which
     * overload runs first.
     */
    public boolean injected = false;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        inject();
        if (!injected) {
            injected = true;
            OnCancel injector = (OnCancel) generatedComponent();
            // Fails fast if this is not the concrete fragment.
            FirebaseUserLoginFragment fragment = (FirebaseUserLoginFragment) this;
            injector.onCancel();

        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // Rejects a reattach to a different activity, because the wrapper kept from the first
        // attach would still point to the old one.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        inject();
        if (!injected) {
            injected = true;
            OnCancel injector = (OnCancel) generatedComponent();
            FirebaseUserLoginFragment fragment = (FirebaseUserLoginFragment) this;
            injector.onCancel();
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
        // The unlocked null check avoids synchronizing on every call once the manager exists; the
        // field is volatile so that check is safe to read.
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
            // Mirrors the base behaviour of a null context when detached, unless the flag disables
            // this.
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
