/*
 * Reacts to a job's completion cause: a null cause requires OooO to be done already, a
 * CancellationException cancels it with interruption, and other failures go to its OooO method,
 * unwrapped once.
 */
package app.work.coroutine

import java.util.concurrent.CancellationException
import app.work.coroutine.o00000O_2

// Mirrors the outcome of a finished job onto the wrapped future.
class FutureCancelHandler(
    val continuation: o00000O_2<Any?>
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        if (cause == null) {
            require(continuation.OooO.isDone) { "Failed requirement." }
            return
        }
        if (cause is CancellationException) {
            continuation.OooO.cancel(true)
        } else {
            continuation.OooO.OooO(cause.cause ?: cause)
        }
    }
}
