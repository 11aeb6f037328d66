/*
 * Resolves the privacy policy link on the IO dispatcher and opens it; nothing opens when no link
 * resolves.
 */
package app.web

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun openPrivacyPolicy(context: Context) {
    val url = withContext(Dispatchers.IO) {
        getUrl(context, "privacy_policy")
    }

    url?.let {
        WebHelper.openWebPage(context, it)
    }

}
