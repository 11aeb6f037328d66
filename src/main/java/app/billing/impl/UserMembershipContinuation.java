/*
 * Combines a user id, a list of purchases and a list of subscriptions into one membership object,
 * wrapped as a three-argument suspend lambda. invoke builds a fresh instance for each call and
 * fills its two list fields from the first two arguments. invokeSuspend then returns the
 * membership in a single step without suspending.
 */
package app.billing.impl;

import com.pelvimex.aiocr.domain.models.transactions.google.FirebaseUserMembership;

import java.util.List;

import coroutineimpl.DebugMetadata;
import coroutineimpl.SuspendLambda;

import coroutines.Continuation;

import functions.Function3;

import intrinsics.CoroutineSingletons;

import results.Results;

import types.Unit;

@DebugMetadata(c = "com.pelvimex.aiocr.data.repo.transactions.GoogleBillingRepoImpl$getUserMembership$1", f = "GoogleBillingRepoImpl.kt", l = {}, m = "invokeSuspend")
public final class UserMembershipContinuation extends SuspendLambda implements Function3 {
    public List subscriptions;
    public List purchases;
    public final String userId;

    public UserMembershipContinuation(String str, Continuation<? super UserMembershipContinuation> continuation) {
        super(3, (Continuation) continuation);
        this.userId = str;
    }

    @Override
    public final Object invoke(Object first, Object second, Object third) {
        List list = (List) first;
        List list2 = (List) second;
        Continuation continuation = (Continuation) third;
        // Every invocation gets its own instance, so calls never share the list fields.
        UserMembershipContinuation lambda = new UserMembershipContinuation(this.userId, continuation);
        // Argument order matters: the first list becomes purchases and the second becomes
        // subscriptions. For example, invoke([p], [s], c) builds a membership of userId, [p], [s].
        lambda.purchases = list;
        lambda.subscriptions = list2;
        return lambda.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend( Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resume value carries a failure, before the membership is built.
        Results.throwOnFailure(obj);
        List list = (List) this.purchases;
        List list2 = (List) this.subscriptions;
        return new FirebaseUserMembership(this.userId, list, list2);
    }
}
