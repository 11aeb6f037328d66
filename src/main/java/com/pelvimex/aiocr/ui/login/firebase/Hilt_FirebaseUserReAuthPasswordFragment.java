/*
 * Attaches a dialog fragment to a Hilt fragment component and a context wrapper linked to the
 * fragment. On attach, inject() builds the wrapper and reads the context-fix flag. If injected is
 * still false, the component is cast to OnTimeout and onTimeout is called once. getContext returns
 * the wrapper, the inflater is cloned around a fragment-bound wrapper, and view models come
 * through a Hilt factory.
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

import app.login.OnTimeout;

import dagger.hilt.internal.Preconditions;

import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_FirebaseUserReAuthPasswordFragment extends BaseDialogFragment implements GeneratedComponentManager<Object> {
    public ContextWrapper contextWrapper;
    /**
     * Made lazily under componentManagerLock; declared volatile so threads that skip the lock
     * still see the fully published manager.
     */
    public volatile FragmentComponentManager componentManager;
    public boolean disableGetContextFix;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        inject();
        if (!injected) {
            // Flipped before onTimeout so that, if the base onAttach(Context) also reaches
            // onAttach(Activity), only the first path makes the call.
            injected = true;
            OnTimeout injector = (OnTimeout) generatedComponent();
            // Fails fast if this is not the concrete fragment.
            FirebaseUserReAuthPasswordFragment fragment = (FirebaseUserReAuthPasswordFragment) this;
            injector.onTimeout();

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
            OnTimeout injector = (OnTimeout) generatedComponent();
            FirebaseUserReAuthPasswordFragment fragment = (FirebaseUserReAuthPasswordFragment) this;
            injector.onTimeout();
        }
    }

    public final void inject() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Captured together with the wrapper and never reread, so getContext keeps the same
            // behaviour for the fragment's whole life.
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
        // Later calls reuse the single manager created above, so every caller gets its component
        // from the same manager.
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
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this,super.getDefaultViewModelProviderFactory());

    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Uses the inflater as the base of the wrapper, so views inflated by this fragment resolve
        // a context tied to it.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
