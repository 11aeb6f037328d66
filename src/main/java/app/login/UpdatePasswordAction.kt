/*
 * Success callback that ignores its argument and changes the user's password. FirebaseTaskListener
 * receives the completion with code 4.
 */
package app.login

import com.google.firebase.auth.FirebaseUser
import com.pelvimex.aiocr.ui.login.firebase.FirebaseUserModifyPasswordFragment

class UpdatePasswordAction(private val user: FirebaseUser, private val password: String, private val fragment: FirebaseUserModifyPasswordFragment) : (Void?) -> Unit
{
	override fun invoke(p1: Void?)
	{
		user.updatePassword(password).addOnCompleteListener(FirebaseTaskListener(fragment, 4))
	}
}
