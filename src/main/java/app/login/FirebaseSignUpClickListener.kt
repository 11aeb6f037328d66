/*
 * Handles every click on the Firebase sign-up password screen, choosing an action by the mode
 * given at construction. Modes 0 and 1 leave the flow, 2 toggles password visibility, 3 submits, 4
 * refreshes the continue button, 5 opens the service agreement, and any other mode opens the
 * privacy policy. The listener reads and changes the fragment's views and view models directly.
 * Submitting checks agreement first, then the password, and only then disables the button and
 * calls Firebase, whose result goes to FirebaseTaskListener with mode 0.
 */
package app.login

import android.os.Bundle
import android.text.InputType
import android.view.View
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.ui.login.firebase.FirebaseCreateUserPasswordFragment
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.web.PrivacyPolicyCoroutine
import app.web.ServiceAgreementCoroutine

class FirebaseSignUpClickListener(
    private val fragment: FirebaseCreateUserPasswordFragment,
    private val mode: Int,
) : View.OnClickListener {
  override fun onClick(view: View?) {
    when (mode) {
      0 -> {
        // The empty result is set before popping so a listener waiting on this key still receives
        // it.
        fragment.setFragmentResult("key_firebase_login", Bundle())
        // Passing true also pops authEntry itself, whereas mode 1 stops at it.
        fragment.findNavController().popBackStack(R.id.authEntry, true)
      }
      1 -> fragment.findNavController().popBackStack(R.id.authEntry, false)
      2 -> {
        // Toggle between showing and hiding the typed password
        if (fragment.etPassword.inputType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
          fragment.btnPasswordVisibility.setImageResource(R.drawable.ic_password_hidden)
          fragment.etPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        } else {
          fragment.btnPasswordVisibility.setImageResource(R.drawable.ic_password_visible)
          fragment.etPassword.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        }
      }
      3 -> {
        if (!fragment.btnAgree.isChecked) {
          val message: String = fragment.getString(R.string.please_agree_terms_and_privacy)
          fragment.showToast(message, 0L)
        } else {
          val password = fragment.etPassword.text.toString()
          // An invalid password only reveals the requirements, and the button stays enabled.
          if (!fragment.validatePassword(password)) {
            fragment.passwordRequirements.visibility = View.VISIBLE
          } else {
            val args = fragment.args
            fragment.userViewModel.notifyPrivacyPolicyIsAgreed()
            // Disabling the button while the request is pending stops another tap from starting a
            // second account creation.
            fragment.btnContinue.isEnabled = false
            fragment.btnContinue.text = ""
            fragment.cpiBtnContinue.visibility = View.VISIBLE
            // Binding the listener to the activity ties the Firebase callback to that activity's
            // lifecycle.
            fragment.loginViewModel.auth
                .createUserWithEmailAndPassword(args.email, password)
                .addOnCompleteListener(fragment.requireActivity(), FirebaseTaskListener(fragment, 0))
          }
        }
      }
      4 -> fragment.updateContinueButton(fragment.btnAgree.isChecked)
      5 -> {
        val context = fragment.requireContext()
        MainScope().launch(block = ServiceAgreementCoroutine(context, null))
      }
      else -> {
        val context = fragment.requireContext()
        MainScope().launch(block = PrivacyPolicyCoroutine(context, null))
      }
    }
  }
}
