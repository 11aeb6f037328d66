package app.di

import com.google.android.gms.tasks.OnSuccessListener
import com.pelvimex.aiocr.MainActivity

// The index selects which caller's success handling is used.
class SuccessRouter(
    val index: Int,
    val callback: (Any?) -> Unit,
) : OnSuccessListener<Any?> {
    override fun onSuccess(data: Any?) {
        // Indexes other than 0 and 1 call the callback directly with the data.
        when (index) {
            0 -> MainActivity.forwardSuccess(callback, data)
            1 -> MainActivity.deliverSuccess(callback, data)
            else -> callback(data)
        }
    }
}
