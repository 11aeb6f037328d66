/*
 * Waits duration milliseconds, then shows the message as a toast, or skips it if the fragment has
 * no context by then.
 */
package app.login

import util.showToast
import com.pelvimex.aiocr.ui.login.firebase.FirebaseUserAuthFragment
import kotlinx.coroutines.delay

class ShowToastCoroutine(
    private val duration: Long,
    private val fragment: FirebaseUserAuthFragment,
    private val message: String
) {
    suspend operator fun invoke() {
        delay(duration)
        fragment.context?.showToast(message)
    }
}
