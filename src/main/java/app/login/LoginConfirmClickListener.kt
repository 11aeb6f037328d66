/*
 * Handles the taps on the login-confirm screen, with the action code chosen at construction
 * picking the branch. 0 leaves the login flow, 1 mirrors the agree checkbox into the continue
 * button, and 2 signs in. 3 opens the service agreement, and any other code opens the privacy
 * policy. Every branch reads or changes state held by FirebaseLoginConfirmFragment: the checkbox,
 * the button, the view model, args and firebaseAuth. The Google sign-in result goes on to
 * FirebaseTaskListener.
 */
package app.login

import android.os.Bundle
import android.view.View
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import app.logging.Logger as AppLogger
import util.ToastUtils
import com.google.firebase.auth.GoogleAuthProvider
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.ui.login.firebase.FirebaseLoginConfirmFragment
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.web.PrivacyPolicyCoroutine
import app.web.ServiceAgreementCoroutine

class LoginConfirmClickListener(
    private val fragment: FirebaseLoginConfirmFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
            when (action) {
                0 -> {
                    // An empty result is posted under "key_firebase_login" before popping, and the
                    // pop is inclusive (true), so authEntry itself also leaves the back stack.
                    fragment.setFragmentResult("key_firebase_login", Bundle())
                    fragment.findNavController().popBackStack(R.id.authEntry, true)
                }
                1 -> {
                    // This re-reads the checkbox on every tap, so the button stays enabled only
                    // while the box is checked.
                    fragment.btnContinue.isEnabled = fragment.btnAgree.isChecked
                }
                2 -> {
                    // The check is repeated here, so an unchecked box only shows a toast and never
                    // starts a sign-in.
                    if (!fragment.btnAgree.isChecked) {
                        fragment.context?.let {
                            ToastUtils.showMessage(
                                it,
                                fragment.getString(R.string.please_agree_terms_and_privacy)
                            )
                        }
                    } else {
                        // Agreement is recorded before either provider path, so it stays recorded
                        // even if sign-in then fails. A provider other than "google" or
                        // "microsoft" does nothing further.
                        fragment.userViewModel.notifyPrivacyPolicyIsAgreed()
                        if (fragment.args.provider == "google") {
                            val idToken = fragment.args.extras.getString("id_token")
                            // A null or empty token reports 1001 without calling Firebase and
                            // without showing loading.
                            if (idToken.isNullOrEmpty()) {
                                AppLogger.ROOT.setTagOnAllTrees("FirebaseLoginConfirmFragment")
                                AppLogger.ROOT.logError("handleContinueButtonClicked: idToken is null")
                                fragment.handleLoginResult(1001)
                            } else {
                                fragment.showLoading()
                                val activity = fragment.requireActivity()
                                val credential =
                                    GoogleAuthProvider.getCredential(idToken, null)
                                // The listener is registered against the activity, so Firebase
                                // drops it when that activity stops.
                                fragment.firebaseAuth.signInWithCredential(credential)
                                    .addOnCompleteListener(
                                        activity,
                                        FirebaseTaskListener(fragment, 2)
                                    )
                            }
                        } else if (fragment.args.provider == "microsoft") {
                            fragment.showLoading()
                            // This path expects a user who is already signed in and syncs it.
                            // Loading is already showing when a null user is reported as 1004.
                            fragment.firebaseAuth.currentUser?.let {
                                fragment.syncFirebaseUser(it)
                            } ?: kotlin.run {
                                AppLogger.ROOT.setTagOnAllTrees("FirebaseLoginConfirmFragment")
                                AppLogger.ROOT.logError("firebaseAuthWithGoogle: user is null")
                                fragment.handleLoginResult(1004)
                            }
                        }
                    }
                }
                3 -> {
                    val context = fragment.requireContext()
                    // requireContext throws if the fragment is detached. Each tap creates a new
                    // MainScope that is not tied to the fragment's lifecycle.
                    MainScope().launch(block = ServiceAgreementCoroutine(context))
                }
                else -> {
                    val context = fragment.requireContext()
                    // The else branch catches every code other than 0–3, so it opens the privacy
                    // policy.
                    MainScope().launch(block = PrivacyPolicyCoroutine(context))
                }
            }
    }
}
