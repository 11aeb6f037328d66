/*
 * A no-argument callback that, when invoked, launches PrivacyPolicyCoroutine with the login
 * fragment's context in a new MainScope.
 */
package app.login

import com.pelvimex.aiocr.ui.login.firebase.FirebaseUserLoginFragment
import app.web.PrivacyPolicyCoroutine
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class UserLoginLaunchLambda(private val fragment: FirebaseUserLoginFragment) :
    Function0<Unit> {
    override fun invoke() {
        val context = fragment.requireContext()
        MainScope().launch(block = PrivacyPolicyCoroutine(context))
    }
}
