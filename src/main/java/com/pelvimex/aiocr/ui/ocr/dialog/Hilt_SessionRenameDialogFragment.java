/*
 * Base class for SessionRenameDialogFragment that attaches the dialog to Hilt's fragment
 * component. Each onAttach overload calls initContextWrapper to wrap the host context once, and
 * the injected flag lets only the first attach cast the component to OnResultListener and call
 * onResult. The lazily created component manager backs generatedComponent, and getContext,
 * onGetLayoutInflater and getDefaultViewModelProviderFactory return the wrapped context, a cloned
 * inflater and Hilt's factory.
 */
package com.pelvimex.aiocr.ui.ocr.dialog;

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

import app.ocr.dialog.OnResultListener;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.internal.Preconditions;

import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * Abstract, and the onAttach casts to SessionRenameDialogFragment mean any other concrete subclass
 * fails with ClassCastException when attached.
 */
public abstract class Hilt_SessionRenameDialogFragment extends BaseDialogFragment implements GeneratedComponentManager<Object> {

    public ContextWrapper componentContext;
    public boolean disableGetContextFix;
    /**
     * Written once, inside the lock in generatedComponent; volatile makes that write visible to
     * threads doing the unlocked read.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    @Override
    public final void onAttach(@NonNull Context context) {
        // When hosted by an activity, the base call forwards to onAttach(Activity), so that
        // overload's body runs first and sets injected.
        super.onAttach(context);
        initContextWrapper();
        if (!injected) {
            injected = true;
            OnResultListener injector =
                    (OnResultListener) generatedComponent();
            SessionRenameDialogFragment fragment = (SessionRenameDialogFragment) this;
            injector.onResult();
        }
    }

    @Override
    public final void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = componentContext;
        // Example: an instance attached to one activity and then attached to another resolves
        // wrapper to the first activity, fails the equality and throws IllegalStateException.
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be"
                        + " retained.");
        initContextWrapper();
        if (!injected) {
            injected = true;
            OnResultListener injector =
                    (OnResultListener) generatedComponent();
            SessionRenameDialogFragment fragment = (SessionRenameDialogFragment) this;
            injector.onResult();
        }
    }

    public final void initContextWrapper() {
        if (componentContext == null) {
            Context context = super.getContext();
            componentContext = FragmentComponentManager.createContextWrapper(context, this);
            // Stored next to the wrapper and read only by getContext, which uses it to choose
            // between null and the wrapper after detach.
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
        // Every caller receives the component through the single manager, so both onAttach
        // overloads and any subclass code share it.
        return componentManager.generatedComponent();
    }

    // Returns null once detached, unless the context fix is disabled.
    @Nullable
    @Override
    public final Context getContext() {
        // Null is returned only when detached and the fix is active; in every other case the
        // wrapper is ensured and returned.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initContextWrapper();
        return componentContext;
    }

    @Override
    @NonNull
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    @NonNull
    public final LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Returns a clone so the inflater from the base class keeps its own context while this
        // dialog's views use the fragment-bound wrapper.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
