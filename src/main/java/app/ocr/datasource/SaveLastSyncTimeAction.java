/*
 * Suspend lambda that updates a DataStore preferences object so the AI quota last-sync entry holds
 * the larger of its stored value and the given time. create binds the preferences to a fresh
 * instance, and invoke runs that instance. The body finishes without suspending.
 */
package app.ocr.datasource;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;

import app.prefs.PrefKeys;

import kotlin.Unit;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.Continuation;

@DebugMetadata(c = "com.pelvimex.aiocr.data.repo.ocr.datasource.VertexAiLocalDataSource$saveLastSyncTime$2", f = "VertexAiLocalDataSource.kt", l = {}, m = "invokeSuspend")
public final class SaveLastSyncTimeAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final long time;
    public Object preferencesArg;

    public SaveLastSyncTimeAction(long j, Continuation<? super SaveLastSyncTimeAction> continuation) {
        super(2, (Continuation) continuation);
        this.time = j;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        SaveLastSyncTimeAction action = new SaveLastSyncTimeAction(this.time, (Continuation) continuation);
        // The preferences passed to create are kept on the new instance, since invokeSuspend reads
        // them from this field rather than from its argument.
        action.preferencesArg = obj;
        return (Continuation<Unit>) (Continuation) action;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a MutablePreferences, or the cast throws ClassCastException
        // before any change is made.
        return ((SaveLastSyncTimeAction) (Object) create((MutablePreferences) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        MutablePreferences mutablePreferences = (MutablePreferences) this.preferencesArg;
        Preferences.Key lastSyncKey = PrefKeys.aiQuotaLastSyncTime;
        // A missing key counts as 0. A stored 1000 with time 900 keeps 1000, and no entry with
        // time -5 writes 0.
        Long lastSyncTime = (Long) mutablePreferences.get(lastSyncKey);
        // Only ever moves the stored sync time forward.
        mutablePreferences.set(lastSyncKey, new Long(Math.max(lastSyncTime != null ? lastSyncTime.longValue() : 0L, this.time)));
        return Unit.INSTANCE;
    }
}
