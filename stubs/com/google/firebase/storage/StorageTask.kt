// Stand-in for Firebase Storage's StorageTask (com.google.firebase:firebase-storage is not served
// here): a background job with success and failure listeners, which can be cancelled while it runs.
// Listeners are called on the main thread, as in Firebase.
package com.google.firebase.storage

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.TaskCompletionSource
import java.io.IOException
import java.util.concurrent.Executors

abstract class StorageTask<ResultT> internal constructor() {
    private val result = TaskCompletionSource<ResultT>()

    /** The work itself, run on a background thread. */
    internal abstract fun run(): ResultT

    internal fun start() {
        worker.execute {
            try {
                result.trySetResult(run())
            } catch (e: Exception) {
                result.trySetException(e)
            }
        }
    }

    fun addOnSuccessListener(listener: OnSuccessListener<in ResultT>): StorageTask<ResultT> {
        result.task.addOnSuccessListener(listener)
        return this
    }

    fun addOnFailureListener(listener: OnFailureListener): StorageTask<ResultT> {
        result.task.addOnFailureListener(listener)
        return this
    }

    fun isInProgress(): Boolean = !result.task.isComplete

    /** Fails the task with "canceled" if it has not finished yet. */
    fun cancel(): Boolean = result.trySetException(IOException("The operation was canceled."))

    private companion object {
        val worker = Executors.newCachedThreadPool()
    }
}
