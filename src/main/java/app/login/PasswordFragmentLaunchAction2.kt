/*
 * Runs PrivacyPolicyCoroutine on a new MainScope with the fragment's context when invoked;
 * requireContext throws if the fragment is detached.
 */
package app.login

import com.pelvimex.aiocr.ui.login.firebase.FirebaseCreateUserPasswordFragment

import app.web.PrivacyPolicyCoroutine
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class PasswordFragmentLaunchAction2(
    val fragment: FirebaseCreateUserPasswordFragment
): () -> Unit {
    override fun invoke() {
        MainScope().launch(block = PrivacyPolicyCoroutine(fragment.requireContext(), null))
    }
}
