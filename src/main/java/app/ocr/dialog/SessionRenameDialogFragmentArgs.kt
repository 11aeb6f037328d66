/*
 * Reads the session rename dialog's two required navigation arguments from a Bundle, failing with
 * IllegalArgumentException when either key is missing or holds null.
 */
package app.ocr.dialog

import android.os.Bundle

data class SessionRenameDialogFragmentArgs(
    val sessionId: String,
    val suggestedName: String
) : androidx.navigation.NavArgs {
    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): SessionRenameDialogFragmentArgs {
            // Setting the class loader before reading lets the bundle unparcel its contents with
            // this app's classes.
            bundle.classLoader = SessionRenameDialogFragmentArgs::class.java.classLoader
            var sessionId: String?
            if (bundle.containsKey("session_id")) {
                sessionId = bundle.getString("session_id")
                // A key that is present but holds null is rejected apart from a missing key, so
                // the message tells the two cases apart.
                if (sessionId == null) {
                    throw IllegalArgumentException("Argument \"session_id\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"session_id\" is missing and does not have an android:defaultValue")
            }
            var suggestedName: String?
            if (bundle.containsKey("suggested_name")) {
                suggestedName = bundle.getString("suggested_name")
                if (suggestedName == null) {
                    throw IllegalArgumentException("Argument \"suggested_name\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"suggested_name\" is missing and does not have an android:defaultValue")
            }
            // Both values are non-null here, since every other path threw.
            return SessionRenameDialogFragmentArgs(sessionId, suggestedName)
        }
    }
}
