/*
 * Runs after the reset email is sent. It logs the send and shows a success toast. Once the
 * fragment is resumed, it leaves the screen and returns the continue button to its idle state.
 */
package app.login

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.ui.login.firebase.FirebaseUserResetPasswordFragment
import app.logging.Logger

class PasswordResetSuccessHandler(private val fragment: FirebaseUserResetPasswordFragment) : (Void?) -> Unit
{
	override fun invoke(p1: Void?)
	{
		Logger.ROOT.run{
			setTagOnAllTrees("FirebaseUserResetPasswordFragment")
			logDebug("Email sent.")
		}

		FirebaseUserResetPasswordFragment.showToast(fragment, fragment.getString(R.string.send_successful))

		fragment.lifecycleScope.launchWhenResumed{
			fragment.run{
				findNavController().popBackStack()

				// Undoes the disabled button, empty text and visible progress indicator that were
				// set when the reset request was sent.
				btnContinue.run{
					isEnabled = true
					text = getString(R.string.msg_fragment_userauth_reqcode)
				}

				cpiBtnContinue.visibility = View.GONE
			}
		}
	}
}
