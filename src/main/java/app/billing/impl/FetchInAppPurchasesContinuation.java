/*
 * Holds the paused state of fetchInAppPurchases on the billing repository, so that the call can
 * stop at a suspension point and later resume where it left off.
 */
package app.billing.impl;

import coroutineimpl.ContinuationImpl;
import coroutineimpl.DebugMetadata;

import coroutines.Continuation;

import sync.SuspendMutex;

@DebugMetadata(c = "com.pelvimex.aiocr.data.repo.transactions.GoogleBillingRepoImpl", f = "GoogleBillingRepoImpl.kt", l = {
        535, 53, 58, 68}, m = "fetchInAppPurchases")
public final class FetchInAppPurchasesContinuation extends ContinuationImpl {
    // Values the call still needs after a suspension, including the repository and the mutex, are
    // kept here until it resumes.
    public String savedString;
    public GoogleBillingRepoImpl savedRepo;
    public SuspendMutex savedLock;
    public int label;
    public Object result;
    public final GoogleBillingRepoImpl billingRepo;

    public FetchInAppPurchasesContinuation( GoogleBillingRepoImpl googleBillingRepoImpl, Continuation<? super FetchInAppPurchasesContinuation> continuation) {
        super((Continuation) continuation);
        this.billingRepo = googleBillingRepoImpl;
    }

    @Override
    public final Object invokeSuspend( Object result) {
        this.result = result;
        // Setting the sign bit marks this object as a resumption, while the other bits still hold
        // the step to continue from.
        this.label |= Integer.MIN_VALUE;
        return this.billingRepo.fetchInAppPurchases(null, this);
    }
}
