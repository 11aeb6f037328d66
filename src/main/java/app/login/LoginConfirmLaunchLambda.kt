/*
 * A no-argument callback that, when invoked, launches ServiceAgreementCoroutine with the confirm
 * fragment's context in a new MainScope.
 */
package app.login

import com.pelvimex.aiocr.ui.login.firebase.FirebaseLoginConfirmFragment
import app.web.ServiceAgreementCoroutine
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class LoginConfirmLaunchLambda(private val fragment: FirebaseLoginConfirmFragment) : Function0<Unit> {
    override fun invoke() {
        val context = fragment.requireContext()
        MainScope().launch(block = ServiceAgreementCoroutine(context))
    }
}
