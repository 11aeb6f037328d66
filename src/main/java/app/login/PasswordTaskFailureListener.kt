package app.login

import android.view.View
import com.google.android.gms.tasks.OnFailureListener
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.ui.BaseDialogFragment
import com.pelvimex.aiocr.ui.login.firebase.FirebaseUserModifyPasswordFragment
import com.pelvimex.aiocr.ui.login.firebase.FirebaseUserResetPasswordFragment
import app.logging.Logger

/**
 * Failure of a password request: mode 3 is the re-authentication of the change-password screen
 * (the current password was wrong), any other mode the reset mail of the reset-password screen.
 * Either way the continue button is usable again and the user is told.
 */
class PasswordTaskFailureListener(
    private val fragment: BaseDialogFragment,
    private val mode: Int
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        when (mode) {
            3 -> (fragment as FirebaseUserModifyPasswordFragment).apply {
                Logger.ROOT.setTagOnAllTrees("FirebasePasswordFragment")
                Logger.ROOT.logErrorWithThrowable(e, "reauthenticate: failed")
                resetContinueButton()
                showToast(getString(R.string.login_error_toast_current_password_error), 0L)
            }
            else -> (fragment as FirebaseUserResetPasswordFragment).apply {
                Logger.ROOT.setTagOnAllTrees("FirebaseUserResetPasswordFragment")
                Logger.ROOT.logErrorWithThrowable(e, "sendPasswordResetEmail: failed")
                btnContinue.isEnabled = true
                btnContinue.text = getString(R.string.msg_fragment_userauth_reqcode)
                progressIndicator.visibility = View.GONE
                FirebaseUserResetPasswordFragment.showToast(this, getString(R.string.send_failed))
            }
        }
    }
}
