/*
 * Shows errorMessage as a toast when it is present and waits 1.5 s. It then posts an empty
 * "key_firebase_login" result and pops back past authEntry. A null message skips both the toast
 * and the delay.
 */
package app.login

import android.os.Bundle
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import util.ToastUtils
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.ui.login.firebase.FirebaseUserLoginFragment
import kotlinx.coroutines.delay

suspend fun userLoginExitToast(
    errorMessage: String?,
    fragment: FirebaseUserLoginFragment
) {
    errorMessage?.let {
        fragment.context?.let { context ->
            ToastUtils
                .showToast(context, it)
        }
        // The 1500 ms wait happens only when there is a message, giving the toast time to be seen
        // before the screen pops.
        delay(1_500L)
    }

    fragment.setFragmentResult("key_firebase_login", Bundle())
    fragment.findNavController().popBackStack(R.id.authEntry, true)
}
