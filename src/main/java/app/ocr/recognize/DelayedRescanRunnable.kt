/*
 * Runnable that dismisses all of the fragment's popups: always when force is false, but when force
 * is true only in mode 1 while touchHandled is still false.
 */
package app.ocr.recognize

import com.pelvimex.aiocr.ui.ocr.TextRecognizeFragment

class DelayedRescanRunnable(
    private val force: Boolean, private val fragment: TextRecognizeFragment,
    private val mode: Int
) : Runnable {
    override fun run() {
        if (!force) {
            fragment.dismissAllPopups()
        } else if (mode == 1 && !fragment.touchHandled) {
            fragment.dismissAllPopups()
        }
    }
}
