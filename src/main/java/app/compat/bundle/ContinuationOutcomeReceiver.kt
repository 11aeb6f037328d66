/*
 * Bridges an OutcomeReceiver to a pending continuation. The receiver is itself an AtomicBoolean
 * that starts false. Whichever of onResult or onError flips it first resumes the continuation with
 * a value or a failure, and every later call is ignored.
 */
package app.compat.bundle

import android.os.OutcomeReceiver
import java.util.concurrent.atomic.AtomicBoolean
import concurrent.PendingContinuation
import continuation.Continuation2
import result.ResultKt

class ContinuationOutcomeReceiver<R, E : Throwable>(
    pendingContinuation: PendingContinuation<R>
) : OutcomeReceiver<R, E>, AtomicBoolean(false) {

    val continuation: Continuation2<R> = pendingContinuation

    override fun onResult(result: R) {
        if (compareAndSet(false, true)) {
            continuation.resumeWith(result)
        }
    }

    override fun onError(error: E) {
        if (compareAndSet(false, true)) {
            continuation.resumeWith(ResultKt.createFailure(error))
        }
    }

    override fun toString(): String {
        return "ContinuationOutcomeReceiver(outcomeReceived = ${get()})"
    }
}
