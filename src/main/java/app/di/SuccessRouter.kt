package app.di

import com.google.android.gms.tasks.OnSuccessListener
import com.pelvimex.aiocr.MainActivity

// The index selects which caller's success handling is used.
class SuccessRouter(
    val index: Int,
    val callback: (Any?) -> Unit,
) : OnSuccessListener<Any?> {
    override fun onSuccess(data: Any?) {
        // Every index calls the callback directly with the data.
        when (index) {
            else -> callback(data)
        }
    }
}
