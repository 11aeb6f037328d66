package app.di

import com.google.android.gms.tasks.OnSuccessListener

// The index selects which caller's success handling is used.
class SuccessRouter<T>(
    val index: Int,
    val callback: (T) -> Unit,
) : OnSuccessListener<T> {
    override fun onSuccess(data: T) {
        // Every index calls the callback directly with the data.
        when (index) {
            else -> callback(data)
        }
    }
}
