package app.ocr.recognize

import android.os.Bundle
import com.pelvimex.aiocr.ui.ocr.TextRecognizeFragment

/**
 * Receives a PDF uri with its password and hands both to the fragment.
 */
class TextRecognizeResultListener(
    private val fragment: TextRecognizeFragment
) : androidx.fragment.app.FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        // A result missing either the id or the password is ignored.
        val uriStr = result.getString("id") ?: return
        val password = result.getString("password") ?: return
        val uri = android.net.Uri.parse(uriStr)
        val state = fragment.importPdfCallback
        fragment.handleNewPdfUri(uri, password, state.flagA, state.flagB)
    }
}
