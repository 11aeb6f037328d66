package app.ocr.datasource;

import OoooOoo.MutablePreferences;
import OoooOoo.Preferences;

import app.prefs.PrefKeys;

import o00OOOoO.Unit;

import o00Oo000.CoroutineSingletons;

import o00Oo00.SuspendLambda;
import o00Oo00.DebugMetadata;

import o00Oo0o.Function2;

import o00OoOoO.Continuation;

@DebugMetadata(c = "com.pelvimex.aiocr.data.repo.ocr.datasource.VertexAiLocalDataSource$saveLastSyncTime$2", f = "VertexAiLocalDataSource.kt", l = {}, m = "invokeSuspend")
public final class SaveLastSyncTimeAction extends SuspendLambda implements Function2 {
    public final long time;
    public Object preferencesArg;

    public SaveLastSyncTimeAction(long j, Continuation<? super SaveLastSyncTimeAction> continuation) {
        super(2, (Continuation) continuation);
        this.time = j;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        SaveLastSyncTimeAction action = new SaveLastSyncTimeAction(this.time, (Continuation) continuation);
        action.preferencesArg = obj;
        return (Continuation<Unit>) (Continuation) action;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Runs the body at once with Unit; the body has no suspension point.
        return ((SaveLastSyncTimeAction) (Object) create((MutablePreferences) obj, (Continuation) obj2)).invokeSuspend(Unit.OooO00o);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        o00O0Oo.o00000_2.OoooOOo(obj);
        MutablePreferences mutablePreferences = (MutablePreferences) this.preferencesArg;
        Preferences.Key<Boolean> booleanKey = PrefKeys.booleanFlag;
        Preferences.Key lastSyncKey = PrefKeys.aiQuotaLastSyncTime;
        // A missing value counts as 0. For example, stored 1500 with time 1200 keeps 1500, and
        // nothing stored with time 1200 writes 1200.
        Long lastSyncTime = (Long) mutablePreferences.OooO0O0(lastSyncKey);
        // Only ever moves the stored sync time forward.
        mutablePreferences.OooO0Oo(lastSyncKey, new Long(Math.max(lastSyncTime != null ? lastSyncTime.longValue() : 0L, this.time)));
        return Unit.OooO00o;
    }
}
