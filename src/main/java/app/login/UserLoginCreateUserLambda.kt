/*
 * Runs with the AuthResult once account creation succeeds. It logs the user under the
 * "FirebaseLoginFragment" tag, then navigates to loginSuccessFragment.
 */
package app.login

import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import app.navigate.safeNavigate
import com.pelvimex.aiocr.R
import app.logging.Logger as AppLogger
import com.google.firebase.auth.AuthResult
import com.pelvimex.aiocr.ui.login.firebase.FirebaseUserLoginFragment

class UserLoginCreateUserLambda(private val fragment: FirebaseUserLoginFragment) :
    Function1<AuthResult, Unit> {
    override fun invoke(authResult: AuthResult) {
        AppLogger.ROOT.setTagOnAllTrees("FirebaseLoginFragment")
        AppLogger.ROOT.logInfo("createUserWithEmail: success. " + authResult.user)
        // launchWhenStarted holds the navigation until the fragment is at least STARTED, so a
        // result that arrives in the background navigates on return.
        fragment.lifecycleScope.launchWhenStarted { fragment.findNavController().safeNavigate(ActionOnlyNavDirections(R.id.loginSuccessFragment)) }
    }
}
