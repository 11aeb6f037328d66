/*
 * Ends the confirmation screen. If there is a message, it is shown as a toast and the code pauses
 * 1.5 seconds, then sends an empty fragment result and pops the back stack.
 */
package app.login

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import util.showToast
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.ui.login.firebase.FirebaseLoginConfirmFragment
import kotlinx.coroutines.delay

class LoginCompleteExitToast(
    private val message: String?,
    private val fragment: FirebaseLoginConfirmFragment
) {
    suspend operator fun invoke() {
        if (message != null) {
            // A detached fragment has a null context, which skips the toast, but the delay still
            // runs.
            fragment.context?.let {
                it.showToast(message)
            }
            delay(1500)
        }
        // The Bundle is empty, so the key "key_firebase_login" is the whole signal.
        fragment.parentFragmentManager.setFragmentResult(
            "key_firebase_login",
            Bundle()
        )
        // Inclusive pop also removes authEntry itself.
        fragment.findNavController().popBackStack(R.id.authEntry, true)
    }
}
