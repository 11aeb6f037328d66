package app.login

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseUser
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.ui.login.firebase.FirebaseCreateUserVerificationFragment
import app.logging.Logger

/**
 * Runs when the verification screen has reloaded the user: a verified user is synced with the
 * back end (the screen then leaves through its results); otherwise the user is told why not.
 */
class VerificationReloadListener(
    private val fragment: FirebaseCreateUserVerificationFragment,
    private val user: FirebaseUser
) : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        fragment.apply {
            if (!task.isSuccessful) {
                Logger.ROOT.setTagOnAllTrees("FirebaseVerificationFragment")
                Logger.ROOT.logErrorWithThrowable(task.exception, "reload: failed")
                showToast(getString(R.string.can_not_reload_user), 0L)
            } else if (!user.isEmailVerified) {
                showToast(getString(R.string.email_not_verified), 0L)
            } else {
                showLoading()
                loginViewModel.signUp(user, user.email.orEmpty())
            }
        }
    }
}
