/*
 * Handles a failed account creation. It logs the error, then either retries as a sign-in with the
 * same email and password or reports a failure code to the fragment. FirebaseTaskListener receives
 * the sign-in's completion with code 3.
 */
package app.login

import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.pelvimex.aiocr.ui.login.firebase.FirebaseUserLoginFragment
import app.logging.Logger

class CreateUserFailureListener(private val fragment: FirebaseUserLoginFragment, private val email: String, private val password: String) : OnFailureListener
{
	override fun onFailure(e: Exception)
	{
		Logger.ROOT.run{
			setTagOnAllTrees("FirebaseLoginFragment")
			logErrorWithThrowable(e, "createUserWithEmail: failed")
		}

		// An existing account is signed in instead of created
		when(e)
		{
			is FirebaseAuthUserCollisionException -> fragment.firebaseAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(FirebaseTaskListener(fragment, 3))
			else -> fragment.handleLoginResult(1003)
		}
	}
}
