/*
 * Acts as the failure callback for a Play services Task: it logs the exception under the
 * TextRecognizeFragment tag, then relaunches the fragment's camera with the retry flag fixed at
 * construction.
 */
package app.ocr.recognize

import com.google.android.gms.tasks.OnFailureListener
import com.pelvimex.aiocr.ui.ocr.TextRecognizeFragment
import app.logging.Logger as AppLogger

class FragmentFailureListener(
    private val fragment: TextRecognizeFragment,
    private val retry: Boolean,
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        AppLogger.setTagOnAllTrees("TextRecognizeFragment")
        AppLogger.logThrowable(e)
        fragment.launchCamera(retry = retry)
    }
}
