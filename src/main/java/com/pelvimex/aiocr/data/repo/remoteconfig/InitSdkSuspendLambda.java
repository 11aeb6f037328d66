/*
 * A coroutine body that registers the data source's app lifecycle observer on the process-wide
 * lifecycle and finishes without suspending. create makes a new copy for a fresh continuation,
 * passing dataSource along, and invoke builds that copy and runs invokeSuspend with Unit.
 */
package com.pelvimex.aiocr.data.repo.remoteconfig;

import androidx.lifecycle.ProcessLifecycleOwner;

import kotlin.Unit;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.Continuation;

import kotlin.ResultKt;

@DebugMetadata(c = "com.pelvimex.aiocr.data.repo.remoteconfig.FirebaseRemoteConfigDataSource$initSDK$1", f = "FirebaseRemoteConfigDataSource.kt", l = {}, m = "invokeSuspend")
public final class InitSdkSuspendLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FirebaseRemoteConfigDataSource dataSource;

    public InitSdkSuspendLambda(FirebaseRemoteConfigDataSource firebaseRemoteConfigDataSource, Continuation<? super InitSdkSuspendLambda> continuation) {
        super(2, (Continuation) continuation);
        this.dataSource = firebaseRemoteConfigDataSource;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new InitSdkSuspendLambda(dataSource, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((InitSdkSuspendLambda) (Object) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object coroutine_suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the result passed in carries a failure, before any work is done.
        ResultKt.throwOnFailure(obj);
        // addObserver on the process lifecycle must run on the main thread, and the observer
        // receives events up to the current lifecycle state as soon as it is added.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(dataSource.getAppLifecycleObserver());
        return Unit.INSTANCE;
    }
}
