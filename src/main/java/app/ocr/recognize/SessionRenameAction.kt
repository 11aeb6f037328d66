/*
 * Navigation action to the session rename dialog that passes the session id and suggested name as
 * strings under "session_id" and "suggested_name".
 */
package app.ocr.recognize

import android.os.Bundle
import androidx.navigation.NavDirections
import com.pelvimex.aiocr.R

data class SessionRenameAction(val sessionId: String, val suggestedName: String) : NavDirections {
    override val actionId: Int = R.id.to_session_rename_dialog

    /**
     * A new Bundle is built on every read, so callers never share one instance.
     */
    override val arguments: Bundle
        get() {
            val result = Bundle()
            result.putString("session_id", this.sessionId)
            result.putString("suggested_name", this.suggestedName)
            return result
        }

    override fun toString(): String =
        "ActionTextRecognizeFragmentToSessionRenameDialogFragment(sessionId=$sessionId, suggestedName=$suggestedName)"
}
