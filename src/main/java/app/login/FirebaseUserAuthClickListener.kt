/*
 * Handles clicks for the buttons of the Firebase sign-in dialog fragment, with one listener
 * instance per button, chosen by the integer passed at construction. Depending on that index, it
 * returns an empty result and closes the dialog, starts Google sign-in, navigates by a fixed
 * action id, or opens the service agreement or privacy policy in a coroutine.
 */
package app.login

import android.os.Bundle
import android.view.View
import com.pelvimex.aiocr.ui.login.firebase.FirebaseUserAuthFragment
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.navigate.NavigationUtils
import androidx.navigation.ActionOnlyNavDirections as ActionDirections
import app.util.FragmentExtensions
import app.web.PrivacyPolicyCoroutine
import app.web.ServiceAgreementCoroutine

class FirebaseUserAuthClickListener(
    val fragment: FirebaseUserAuthFragment,
    val clickIndex: Int
) : View.OnClickListener {

    // Each instance serves one button of the fragment, selected by [clickIndex].
    override fun onClick(view: View) {
        when (clickIndex) {
            0 -> {
                // The result is set before dismiss so that a listener registered on
                // key_firebase_login receives it as the dialog closes.
                FragmentExtensions.setFragmentResult(fragment, "key_firebase_login", Bundle())
                fragment.dismiss()
            }
            1 -> fragment.launchGoogleSignIn(true)
            2 -> {
                val directions = ActionDirections(2131296322)
                NavigationUtils.navigate(FragmentExtensions.findNavController(fragment), directions)
            }
            3 -> {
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
