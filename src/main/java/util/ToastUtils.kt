/*
 * Shows short toasts from any thread: on the main thread at once, and from other threads by
 * posting the same call to the main looper. The coroutine helper waits first, and shows nothing if
 * the fragment has no context by then or the scope is cancelled during the delay.
 */
package util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.fragment.app.Fragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Short toasts, shown on the main thread whichever thread asks. */
object ToastUtils {
    @JvmStatic
    fun showToast(context: Context, text: CharSequence?) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
        } else {
            // The post lets the call return before the toast appears.
            Handler(Looper.getMainLooper()).post { Toast.makeText(context, text, Toast.LENGTH_SHORT).show() }
        }
    }

    @JvmStatic
    fun showMessage(context: Context, text: CharSequence?) = showToast(context, text)

    @JvmStatic
    fun show(context: Context, text: CharSequence?) = showToast(context, text)
}

fun Context.showToast(message: CharSequence?) = ToastUtils.showToast(this, message)

fun Context.toast(message: CharSequence?) = ToastUtils.showToast(this, message)

/** Shows the message after the delay, if the fragment is still attached. */
fun CoroutineScope.showToastCoroutine(delayInMillis: Long, fragment: Fragment, message: String?) = launch {
    delay(delayInMillis)
    fragment.context?.showToast(message)
}
