/*
 * Performs one verification-screen action per click, chosen by type: finish login, go back,
 * recheck verification, resend the email, or open a policy page. Types 4 and above run the
 * privacy-policy coroutine.
 */
package app.login

import android.os.Bundle
import android.view.View

import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController

import app.web.PrivacyPolicyCoroutine
import app.web.ServiceAgreementCoroutine
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.ui.login.firebase.FirebaseCreateUserVerificationFragment

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Click handler for the verification screen; [type] selects the clicked action.
 */
class VerificationClickListener(
    val fragment: FirebaseCreateUserVerificationFragment,
    val type: Int
): View.OnClickListener {
    override fun onClick(v: View?) {
        when(type) {
            // This posts the same empty result under key_firebase_login as
            // loginCompleteAndShowExitToast, then pops past authEntry inclusively, but shows no
            // toast and has no delay.
            0 -> {
                fragment.apply {
                    fragment.setFragmentResult("key_firebase_login", Bundle())
                    findNavController().popBackStack(R.id.authEntry, true)
                }
            }
            1 -> {
                // Passing inclusive = false keeps authEntry, so this returns to the graph's
                // start and reports no login result.
                fragment.findNavController().popBackStack(R.id.authEntry, false)
            }
            // With no signed-in user the click reports 1004. Otherwise the user is reloaded, and
            // VerificationReloadListener receives the completed reload together with that user.
            2 -> {
                fragment.apply {
                    val user = loginViewModel.auth.currentUser
                    if (user == null)
                        handleLoginResult(1004)
                    else {
                        user.reload()
                            .addOnCompleteListener(VerificationReloadListener(this, user))
                    }
                }
            }
            3 -> {
                fragment.sendVerificationEmail()
            }
            // Each click creates its own MainScope to run the service-agreement coroutine.
            4 -> MainScope()
                .launch(block = ServiceAgreementCoroutine(fragment.requireContext(), null))
            else -> MainScope()
                .launch(block = PrivacyPolicyCoroutine(fragment.requireContext(), null))
        }
    }
}
