/*
 * Sends each completed Task to one of five logging branches, picked by the id fixed at
 * construction, and never returns a value. Branches 1, 2 and 4 check isSuccessful first and only
 * then read the result or the exception. Branch 3 and the default log without checking the
 * outcome. Each branch sets the tag on all trees of the shared root logger before it logs, except
 * successful sign-in, which passes its tag through LogBuilder instead.
 */
package app.di

import util.LogBuilder
import app.logging.Logger
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult

// OnCompleteListener shared by several call sites; id selects the callback:
//   1: anonymous sign-in result (UserViewModel)
//   2: remote config fetch and activate (FirebaseRemoteConfigDataSource)
//   3: remote config update (FirebaseRemoteConfigDataSource)
//   4: profile update (FirebaseLoginConfirmFragment)
//   else: review flow (TextRecognizeFragment)
class TaskCompleteListener<T>(@JvmField val id: Int) : OnCompleteListener<T> {
    override fun onComplete(task: Task<T>) {
        when (this.id) {


            1 -> {
                when (task.isSuccessful()) {
                    true -> {
                        // The cast is nullable, so a null result gives a null uid in the message
                        // rather than a crash; a result of any other type would still throw.
                        val result = task.getResult() as AuthResult?
                        val logger = Logger.ROOT
                        logger.logInfo(
                            LogBuilder.start( logger, "UserViewModel", "OnCompleteListener signInAnonymously:success. " )
                                .append( result?.getUser()?.getUid() )
                                .toString()
                        )
                    }
                    else -> {
                        // The exception is read only on failure and is put into the message as
                        // text, so no stack trace is passed to the logger.
                        val exception = task.getException()
                        val logger = Logger.ROOT
                        logger.setTagOnAllTrees("UserViewModel")
                        logger.logError( "OnCompleteListener signInAnonymously:failure. $exception" )
                    }

                }
            }

            2 -> {
                when (task.isSuccessful()) {
                    true -> {
                        val result = task.getResult() as Boolean?
                        val logger = Logger.ROOT
                        logger.setTagOnAllTrees("FirebaseRemoteConfigDataSource")
                        logger.logInfo( "Fetch and activate " + "succeeded. updated: " + result )
                    }
                    else -> {
                        val logger = Logger.ROOT
                        logger.setTagOnAllTrees("FirebaseRemoteConfigDataSource")
                        logger.logError( "Fetch failed" )
                    }
                }
            }

            3 -> {
                Logger.ROOT.setTagOnAllTrees("FirebaseRemoteConfigDataSource")
                Logger.ROOT.logInfo("Config updated")
            }

            4 -> {
                when (task.isSuccessful()) {
                    true -> {
                        Logger.ROOT.setTagOnAllTrees("FirebaseLoginConfirmFragment")
                        Logger.ROOT.logInfo("updateProfile: success")
                    }
                    else -> {
                        Logger.ROOT.setTagOnAllTrees("FirebaseLoginConfirmFragment")
                        // Unlike branch 1, this failure passes the throwable itself to the logger
                        // rather than folding it into the message.
                        Logger.ROOT.logErrorWithThrowable(task.getException(), "updateProfile: failed")
                    }
                }
            }

            else -> {
                // Any id other than 1 to 4, including zero or a negative id, lands here.
                Logger.ROOT.setTagOnAllTrees( "TextRecognizeFragment" )
                Logger.ROOT.logInfo( "review flow complete" )
            }
        }
    }
}
