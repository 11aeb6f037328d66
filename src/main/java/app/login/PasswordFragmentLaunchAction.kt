/*
 * Runs ServiceAgreementCoroutine on a new MainScope with the fragment's context when invoked;
 * requireContext throws if the fragment is detached.
 */
package app.login

import com.pelvimex.aiocr.ui.login.firebase.FirebaseCreateUserPasswordFragment

import app.web.ServiceAgreementCoroutine
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class PasswordFragmentLaunchAction(
    val fragment: FirebaseCreateUserPasswordFragment
): () -> Unit {
    override fun invoke() {
        MainScope().launch(block = ServiceAgreementCoroutine(fragment.requireContext(), null))
    }
}
