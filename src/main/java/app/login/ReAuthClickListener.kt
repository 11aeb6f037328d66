/*
 * Handles clicks on the re-authentication screen, with the constructor int choosing the action: go
 * back, toggle password visibility, or return the trimmed credentials to the previous screen as a
 * fragment result and close.
 */
package app.login

import android.text.InputType
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.ui.login.firebase.FirebaseUserReAuthPasswordFragment

class ReAuthClickListener(private val fragment: FirebaseUserReAuthPasswordFragment, private val view: Int) : View.OnClickListener
{
	override fun onClick(view: View)
	{
		// 0: back, 1: toggle password visibility, else: submit credentials
		when(this.view)
		{
			0 -> fragment.findNavController().popBackStack()
			1 -> fragment.run{
				// Only an exact match with the visible variation counts as shown. Any other input
				// type, including the hidden text-password combination, is treated as hidden and
				// switched to visible.
				if(etPassword.inputType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
				{
					btnPasswordVisibility.setImageResource(R.drawable.ic_action_password_visible)
					etPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
				}
				else
				{
					btnPasswordVisibility.setImageResource(R.drawable.ic_action_password_invisible)
					etPassword.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
				}
			}
			else -> fragment.apply{
				val email = etEmail.text.toString().trim()
				// The password is trimmed like the email, so leading and trailing spaces are
				// dropped from it.
				val password = etPassword.text.toString().trim()

				setFragmentResult("FRAGMENT_KEY_REAUTH_PASSWORD", bundleOf("email" to email, "password" to password))

				findNavController().popBackStack()
			}
		}
	}
}
