/*
 * Observes a lifecycle and, depending on token, either releases a registry entry on destroy or
 * pauses, resumes and shuts down a dispatch queue in step with the owner's state. Both targets are
 * untyped and cast per branch.
 */
package app.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleController
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import concurrent.AiOcrLocalDataSource

class LifecycleEventHandler(
    val token: Int,
    val targetA: Any?,
    val targetB: Any?
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (token) {
            0 -> {
                val fileHelper = targetA as Registry
                val scope = targetB as RegistryEntry?
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // Only ON_DESTROY acts, and a null entry is passed on as is.
                    fileHelper.unregister(scope)
                }
            }
            else -> {
                val dispatcher = targetA as LifecycleController
                val owner = targetB as AiOcrLocalDataSource
                // This branch reads the current state rather than the event. Once the state is
                // DESTROYED, the data source is cancelled and the controller finished.
                if (source.lifecycle.currentState == Lifecycle.State.DESTROYED) {
                    owner.cancel(null)
                    dispatcher.finish()
                } else {
                    val diff = source.lifecycle.currentState.compareTo(dispatcher.minState)
                    val callback = dispatcher.dispatchQueue
                    // With minState STARTED, a current state of CREATED gives a negative diff and
                    // pauses the queue. Reaching STARTED again resumes and drains it, or throws if
                    // it has already finished.
                    if (diff < 0) {
                        callback.paused = true
                    } else if (callback.paused) {
                        if (!callback.finished) {
                            callback.paused = false
                            callback.drainQueue()
                        } else {
                            throw IllegalStateException("Cannot resume a finished dispatcher".toString())
                        }
                    }
                }
            }
        }
    }
}
