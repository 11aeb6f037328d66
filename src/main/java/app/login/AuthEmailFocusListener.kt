/*
 * Copies focus changes into the activated state of the fragment wrapper that the constructor int
 * selects.
 */
package app.login

import android.view.View
import com.pelvimex.aiocr.ui.login.firebase.FirebaseUserReAuthPasswordFragment

class AuthEmailFocusListener(private val fragment: FirebaseUserReAuthPasswordFragment, private val view: Int) : View.OnFocusChangeListener
{
	// The View passed in is not used; only the stored int chooses the wrapper.
	override fun onFocusChange(view: View, hasFocus: Boolean)
	{
		// 0 marks the email field, anything else the password field
		when(this.view)
		{
			0 -> fragment.emailWrapper.isActivated = hasFocus
			else -> fragment.passwordWrapper.isActivated = hasFocus
		}
	}
}
