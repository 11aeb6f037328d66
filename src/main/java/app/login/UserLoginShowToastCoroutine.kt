/*
 * Suspends for delayTime milliseconds, then shows msg as a toast. Nothing is shown if the fragment
 * has no context by then.
 */
package app.login

import util.ToastUtils
import com.pelvimex.aiocr.ui.login.firebase.FirebaseUserLoginFragment
import kotlinx.coroutines.delay

suspend fun FirebaseUserLoginFragment.showToastAfterDelay(
    delayTime: Long,
    msg: String
) {
    delay(delayTime)
    context?.let {
        ToastUtils.showToast(
            it,
            msg
        )
    }
}
