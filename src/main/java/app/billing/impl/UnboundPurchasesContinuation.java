/*
 * Holds the paused state of getUnboundPurchases on the billing repository. Across its suspension
 * points it keeps a flag, three object slots, a long and an int.
 */
package app.billing.impl;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlin.coroutines.Continuation;

@DebugMetadata(c = "com.pelvimex.aiocr.data.repo.transactions.GoogleBillingRepoImpl", f = "GoogleBillingRepoImpl.kt", l = {
        174, 176, 195, 222, 224, 243}, m = "getUnboundPurchases")
public final class UnboundPurchasesContinuation extends ContinuationImpl {
    // Slots for the locals the call needs after it resumes; their meaning is set by
    // getUnboundPurchases.
    public boolean savedFlag;
    public Object savedFirst;
    public Object savedSecond;
    public Object savedThird;
    public long savedLong;
    public int savedInt;
    public int label;
    public Object result;
    public final GoogleBillingRepoImpl billingRepo;

    public UnboundPurchasesContinuation( GoogleBillingRepoImpl googleBillingRepoImpl, Continuation<? super UnboundPurchasesContinuation> continuation) {
        super((Continuation) continuation);
        this.billingRepo = googleBillingRepoImpl;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The resume value is stored for the callee, and the sign bit marks this object as a
        // resumption, with the step still held in the lower bits.
        this.label |= Integer.MIN_VALUE;
        return this.billingRepo.getUnboundPurchases(false, this);
    }
}
