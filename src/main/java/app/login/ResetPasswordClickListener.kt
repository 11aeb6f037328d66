/*
 * Handles clicks on the reset-password screen, with the constructor int choosing the action: close
 * the whole flow with an empty result, go back one step, or send a reset email to the entered
 * address.
 */
package app.login

import android.os.Bundle
import android.view.View
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.ui.login.firebase.FirebaseUserResetPasswordFragment

class ResetPasswordClickListener(private val fragment: FirebaseUserResetPasswordFragment, private val view: Int) : View.OnClickListener
{
	override fun onClick(view: View)
	{
		// 0: close the flow, 1: back, else: send the reset email
		when(this.view)
		{
			0 -> fragment.setFragmentResult("key_firebase_login", Bundle()).also{
				// The empty result is set under "key_firebase_login" first. The stack is then
				// popped up to and including the given destination id.
				fragment.findNavController().popBackStack(2131296622, true)
			}
			1 -> fragment.findNavController().popBackStack()
			else -> fragment.apply{
				val email = etEmail.text.toString().trim()

				// Input made only of spaces, such as "  ", trims to empty, so the error is shown
				// and nothing is sent.
				if(email.isEmpty()) etEmail.error = getString(R.string.error_cannot_be_empty)
				else
				{
					btnContinue.run{
						isEnabled = false
						text = String()
					}

					cpiBtnContinue.visibility = View.VISIBLE

					viewModel.auth.sendPasswordResetEmail(email)
						.addOnSuccessListener(PasswordResetSuccessHandler(fragment))
						.addOnFailureListener(PasswordTaskFailureListener(fragment, 4))
				}
			}
		}
	}
}
