/*
 * Holds the paused state of getPendingPurchases on the billing data source, keeping only the step
 * label and the resume value between resumptions.
 */
package app.billing.impl;

import coroutineimpl.ContinuationImpl;
import coroutineimpl.DebugMetadata;

import coroutines.Continuation;

@DebugMetadata(c = "com.pelvimex.aiocr.data.repo.transactions.GoogleBillingDataSource", f = "GoogleBillingDataSource.kt", l = {
        302}, m = "getPendingPurchases")
public final class PendingPurchasesContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final GoogleBillingDataSource dataSource;

    public PendingPurchasesContinuation(GoogleBillingDataSource googleBillingDataSource, Continuation<? super PendingPurchasesContinuation> continuation) {
        super((Continuation) continuation);
        this.dataSource = googleBillingDataSource;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The resume value is stored for the callee to read, and the sign bit in label marks this
        // as a resumption rather than a new call.
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.dataSource.getPendingPurchases(null, this);
    }
}
