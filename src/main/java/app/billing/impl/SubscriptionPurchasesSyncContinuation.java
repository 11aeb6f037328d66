/*
 * Reads the subscription purchases for one user id from the local billing DAO, wrapped as a
 * two-argument suspend lambda. Both create and invoke build a fresh instance that carries the same
 * data source and user id. invokeSuspend then does the read in a single step with no suspension
 * and returns the DAO result directly.
 */
package app.billing.impl;

import coroutineimpl.DebugMetadata;
import coroutineimpl.SuspendLambda;

import coroutines.Continuation;

import functions.Function2;

import intrinsics.CoroutineSingletons;

import results.Results;

import scopes.CoroutineScope;

import types.Unit;

@DebugMetadata(c = "com.pelvimex.aiocr.data.repo.transactions.NoteinGoogleBillingLocalDataSource$getSubscriptionPurchasesSync$2", f = "NoteinGoogleBillingLocalDataSource.kt", l = {}, m = "invokeSuspend")
public final class SubscriptionPurchasesSyncContinuation extends SuspendLambda implements Function2 {
    public final String userId;
    public final BillingDaoHolder localDataSource;

    public SubscriptionPurchasesSyncContinuation(BillingDaoHolder localDataSource, String str, Continuation<? super SubscriptionPurchasesSyncContinuation> completion) {
        super(2, (Continuation) completion);
        this.localDataSource = localDataSource;
        this.userId = str;
    }

    @Override
    public final Continuation<Unit> create( Object value,  Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new SubscriptionPurchasesSyncContinuation(this.localDataSource, this.userId, (Continuation) completion);
    }

    @Override
    public final Object invoke( Object p1,  Object p2) {
        // The scope argument is only cast and then ignored by create, and the new instance starts
        // with Unit as its resume value.
        return ((SubscriptionPurchasesSyncContinuation) (Object) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows before the read runs if the resume value carries a failure.
        Results.throwOnFailure(obj);
        return this.localDataSource.billingDao.getSubscriptionPurchasesSync(this.userId);
    }
}
