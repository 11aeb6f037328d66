/*
 * Runs the worker's doWork and passes its result, or any thrown Throwable, to OooOOO.
 */
package app.work.coroutine

import androidx.work.CoroutineWorker

suspend fun startWorkCoroutine(instance: CoroutineWorker) {
    try {
        instance.doWork().apply {
            instance.OooOOO.OooO0oo(this)
        }
    } catch (th: Throwable) {
        instance.OooOOO.OooO(th)
    }
}
