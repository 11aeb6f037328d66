package app.di

import app.logging.Logger
import com.google.android.gms.tasks.OnFailureListener

// OnFailureListener shared by several call sites; id selects the callback:
//   else: anonymous sign-in failure (UserViewModel)
class TaskFailureListener(@JvmField val id: Int) : OnFailureListener {
    override fun onFailure(e: java.lang.Exception) {
        // Every id logs as an anonymous sign-in failure, whatever the caller.
        when (this.id) {
            else -> {
                val logger = Logger.ROOT
                logger.setTagOnAllTrees("UserViewModel")
                // The exception is only formatted into the message, so no throwable reaches the
                // logger.
                logger.logError( "signInAnonymously:failure. $e" )
            }
        }
    }
}
