/*
 * Dispatches clicks on the email sign-up screen to one of nine behaviours, chosen by the action
 * number each listener instance is built with. Besides navigation and the agreement pages, it
 * toggles password visibility and keeps the continue button in step with the agreement checkbox.
 * On submit, it validates the email and then the password before asking Firebase Auth to create
 * the account, with the outcome routed to separate success and failure handlers.
 */
package app.login

import android.os.Bundle
import android.text.InputType
import android.util.Patterns
import android.view.View
import com.pelvimex.aiocr.ui.login.firebase.FirebaseUserLoginFragment
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.di.SuccessRouter
import app.navigate.NavigationUtils
import androidx.navigation.ActionOnlyNavDirections as ActionDirections
import app.util.FragmentExtensions
import app.web.PrivacyPolicyCoroutine
import app.web.ServiceAgreementCoroutine

class FirebaseUserLoginClickListener(
    val fragment: FirebaseUserLoginFragment,
    val action: Int
) : View.OnClickListener {

    // Each instance serves one button of the fragment, selected by [action].
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                FragmentExtensions.setFragmentResult(fragment, "key_firebase_login", Bundle())
                // With inclusive set to true, this pops up to and including the destination with
                // that id; action 2 passes false and stops on that destination instead.
                FragmentExtensions.findNavController(fragment).popBackStack(2131296622, true)
            }
            1 -> {
                val context = fragment.requireContext()
                MainScope().launch(block = PrivacyPolicyCoroutine(context, null))
            }
            2 -> FragmentExtensions.findNavController(fragment).popBackStack(2131296622, false)
            3 -> fragment.signInWithGoogle(true)
            4 -> {
                // Toggles between visible (144) and hidden (129) password input
                if (fragment.etPassword.inputType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    fragment.btnPasswordVisibility.setImageResource(2131230901)
                    fragment.etPassword.inputType = 129
                } else {
                    fragment.btnPasswordVisibility.setImageResource(2131231008)
                    fragment.etPassword.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                }
            }
            5 -> {
                // Runs before validation, so the agreement is recorded even when the email or
                // password is then rejected.
                fragment.userViewModel.notifyPrivacyPolicyIsAgreed()
                val email = fragment.etEmail.text.toString().trim()
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    fragment.etEmail.error = fragment.getString(2131755150)
                } else {
                    val password = fragment.etPassword.text.toString().trim()
                    if (password.isEmpty()) {
                        fragment.etPassword.error = fragment.getString(2131755130)
                    } else {
                        // The button is disabled and its text cleared while the progress indicator
                        // shows, so a second tap cannot start another account creation during the
                        // request.
                        fragment.btnContinue.isEnabled = false
                        fragment.btnContinue.text = ""
                        fragment.cpiBtnContinue.visibility = View.VISIBLE
                        val task = fragment.auth.createUserWithEmailAndPassword(email, password)
                        val onSuccess = UserLoginCreateUserLambda(fragment)
                        task.addOnSuccessListener(SuccessRouter(4, onSuccess))
                            .addOnFailureListener(CreateUserFailureListener(fragment, email, password))
                    }
                }
            }
            6 -> {
                val directions = ActionDirections(2131296325)
                NavigationUtils.navigate(FragmentExtensions.findNavController(fragment), directions)
            }
            // Continue is enabled exactly when the agreement box is checked.
            7 -> fragment.btnContinue.isEnabled = fragment.btnAgree.isChecked
            else -> {
                val context = fragment.requireContext()
                MainScope().launch(block = ServiceAgreementCoroutine(context, null))
            }
        }
    }
}
