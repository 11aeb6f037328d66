/*
 * Runnable that swaps between the home page and the rescan button. When isHomePageVisible is true,
 * the home page shows, rescan is gone and btnHomePage is not activated; otherwise each of these is
 * reversed.
 */
package app.ocr.recognize

import android.view.View
import com.pelvimex.aiocr.ui.ocr.TextRecognizeFragment

class UpdateButtonsRunnable(
    private val fragment: TextRecognizeFragment,
    private val isHomePageVisible: Boolean
) : Runnable {
    override fun run() {
        this.fragment.btnRescan.visibility =
            if (!isHomePageVisible) View.VISIBLE else View.GONE
        fragment.homePage.visibility =
            if (!isHomePageVisible) View.GONE else View.VISIBLE
        fragment.btnHomePage.isActivated = !this.isHomePageVisible
    }
}
