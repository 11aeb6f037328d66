package app.util

import android.content.Context

/** The authority of the app's FileProvider, as the manifest declares it. */
object FileProviderHelper {
    @JvmStatic
    fun getAuthority(context: Context): String = "${context.packageName}.fileprovider"
}
