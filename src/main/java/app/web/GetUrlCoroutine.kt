/*
 * Looks up a web link by key in a JSON object stored under webUrls in the user-irrelevant data
 * store. Reading the first stored value suspends, so both shown callers run it on the IO
 * dispatcher. Known keys fall back to built-in links when the lookup fails or the key is absent.
 * Unknown keys return null.
 */
package app.web

import android.content.Context
import kotlinx.coroutines.flow.first
import app.logging.Logger
import app.prefs.PrefKeys
import app.datastore.userIrrelevantDataStore
import com.google.gson.Gson
import com.google.gson.JsonObject

suspend fun getUrl(context: Context, key: String): String? {
    try {
        val dataStore = context.userIrrelevantDataStore
        // Gson returns null for a missing entry; the resulting exception from has() is caught
        // below, and the built-in links are used instead.
        val remoteUrls =
            Gson().fromJson(
                dataStore.data.first()[PrefKeys.webUrls],
                JsonObject::class.java
            )
        Logger.ROOT.setTagOnAllTrees("WebHelper")
        Logger.ROOT.logDebug("getUrlFromRemote($key) remoteUrls: $remoteUrls")
        // A key found in the stored JSON wins. A value that asString cannot convert throws and
        // also falls through to the defaults.
        if (remoteUrls.has(key)) {
            return remoteUrls[key].asString
        }
    } catch (e: Exception) {
        Logger.ROOT.setTagOnAllTrees("WebHelper")
        Logger.ROOT.logError("getUrlFromRemote($key) failed. ${e.stackTraceToString()}")
    }

    // We set default urls in case of potential remote problems.
    return when (key) {
        "privacy_policy" ->
            "https://www.vendor.example/privacy-policy"

        "service_agreement" ->
            "https://www.vendor.example/terms-of-service"

        "twitter" -> "https://twitter.com/vendor_app"
        "instagram" -> "https://www.instagram.com/vendorapp/"
        "discount" -> "https://www.vendor.example/getdiscount"
        "help_center" -> "https://support.vendor.example"
        "youtube" -> "https://www.youtube.com/channel/vendor_channel"
        else -> null
    }
}
