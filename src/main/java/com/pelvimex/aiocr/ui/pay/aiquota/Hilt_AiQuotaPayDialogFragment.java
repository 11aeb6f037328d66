/*
 * Builds a per-fragment dependency component and injects into the fragment once it is attached.
 * Attaching first wraps the host context, then fetches the lazily built component and, on the
 * first attach only, calls its onDone. The getContext, layout inflater and view model factory
 * overrides all go through this wrapper and component, so anything the fragment creates sees the
 * component's context.
 */
package com.pelvimex.aiocr.ui.pay.aiquota;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.pelvimex.aiocr.ui.BaseDialogFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import android.content.ContextWrapper;

import app.billing2.VoidCallback;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.internal.Preconditions;

import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * Base for AiQuotaPayDialogFragment. onAttach casts this to that class, so any other subclass
 * fails with ClassCastException. Keeps the fragment's component and a single context wrapper for
 * its lifetime.
 */
public abstract class Hilt_AiQuotaPayDialogFragment extends BaseDialogFragment implements GeneratedComponentManager<Object> {

    /**
     * Set by the first initContextWrapper call that finds it null and never cleared here, so every
     * later attach and getContext call reuses the same wrapper.
     */
    public ContextWrapper componentContext;
    /**
     * Read from the same context as the wrapper. When true, getContext keeps returning the wrapper
     * even after super.getContext() has become null.
     */
    public boolean disableGetContextFix;
    /**
     * volatile is what lets the unsynchronized null check in generatedComponent see a fully built
     * manager that another thread published.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    /**
     * Shared by both onAttach overloads, so injection runs at most once per instance even when
     * both overloads are called.
     */
    public boolean injected = false;

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        initContextWrapper();
        if (!injected) {
            injected = true;
            VoidCallback injector =
                    (VoidCallback) generatedComponent();
            AiQuotaPayDialogFragment fragment = (AiQuotaPayDialogFragment) this;
            injector.onDone();
        }
    }

    @Override
    public final void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = componentContext;
        // Re-attaching to a different activity would leave the kept wrapper bound to the old one,
        // so that case throws IllegalStateException. An attach with no wrapper yet passes.
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be"
                        + " retained.");
        initContextWrapper();
        if (!injected) {
            injected = true;
            VoidCallback injector =
                    (VoidCallback) generatedComponent();
            AiQuotaPayDialogFragment fragment = (AiQuotaPayDialogFragment) this;
            injector.onDone();
        }
    }

    public final void initContextWrapper() {
        if (componentContext == null) {
            Context context = super.getContext();
            componentContext = FragmentComponentManager.createContextWrapper(context, this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    // Double-checked locking so the component manager is created only once.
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

    // Returns null once detached, unless the context fix is disabled.
    @Nullable
    @Override
    public final Context getContext() {
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initContextWrapper();
        return componentContext;
    }

    @Override
    @NonNull
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The superclass factory is passed as the delegate, for view models that the Hilt factory
        // does not create itself.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    @NonNull
    public final LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated through the returned inflater get a context wrapped for this fragment
        // rather than the host's plain one.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
