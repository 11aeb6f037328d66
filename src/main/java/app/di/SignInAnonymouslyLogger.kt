/*
 * Serves as a one-argument function that casts its input to AuthResult and logs its user's uid.
 */
package app.di

import util.LogBuilder
import app.logging.Logger
import com.google.firebase.auth.AuthResult

// Logs the uid of a successful anonymous sign-in.
object SignInAnonymouslyLogger : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        // A null or non-AuthResult argument makes this cast throw.
        val result = o as AuthResult
        val logger = Logger.ROOT
        logger.logInfo( LogBuilder.start( logger, "UserViewModel", "signInAnonymously:success. " )
                .append( result.getUser()?.getUid() )
                .toString()
        )
    }
}
