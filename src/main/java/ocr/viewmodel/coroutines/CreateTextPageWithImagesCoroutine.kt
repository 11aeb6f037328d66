/*
 * Runs text recognition over a list of image paths for the current user and session, does the work
 * on the IO dispatcher, and publishes the resulting pages through the view model's OCR result
 * events.
 */
package ocr.viewmodel.coroutines

import app.ocr.recognize.createTextPageContinuation
import com.pelvimex.aiocr.ui.ocr.viewmodel.AiOcrViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AiOcrViewModel.createTextPageWithImages(imagePaths: List<String>) {
    // Returns quietly, before any start event is emitted, when the user or the current session is
    // missing.
    val userId = this.getUserId() ?: return
    val sessionId = this.currentSessionId.value ?: return
    val languageCode = this.currentLanguageCode()

    this.emitRecognizeStart()

    this.uploadState.recognizing.set(false)
    val ocrPages = withContext(context = Dispatchers.IO) {
        createTextPageContinuation(
            imagePaths = imagePaths,
            uploadState = this@createTextPageWithImages.uploadState,
            userId = userId,
            languageCode = languageCode,
            sessionId = sessionId,
        )
    }

    this@createTextPageWithImages.ocrResultEvents.emit(ocrPages)
}
