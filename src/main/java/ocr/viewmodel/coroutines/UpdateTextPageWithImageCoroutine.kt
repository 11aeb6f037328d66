/*
 * Re-recognizes one page from a supplied image and emits the result. The page is chosen by its
 * position in pages but passed to the recognizer by its id. A missing user, an out-of-range index
 * or no current session ends execute before any start signal or flag change.
 */
package ocr.viewmodel.coroutines

import com.pelvimex.aiocr.ui.ocr.viewmodel.AiOcrViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.ocr.recognize.updateTextPageWithImage

/**
 * 用单页图片重新 OCR Coroutine。
 */
internal class UpdateTextPageWithImageCoroutine(
    private val viewModel: AiOcrViewModel,
    private val pageIndex: Int,
    private val imageBitmap: String,
) {
    suspend fun execute() {
        val userId = viewModel.getUserId() ?: return
        val pages = viewModel.pages.value
        val textPage = pages.getOrNull(pageIndex)
        val textPageId = textPage?.id ?: return
        val sessionId = viewModel.currentSessionId.value ?: return
        val languageCode = viewModel.currentLanguageCode()

        viewModel.emitRecognizeStart()
        viewModel.uploadState.recognizing.set(false)

        // 在 IO 线程中重新识别该页
        val result = withContext(Dispatchers.IO) {
            viewModel.uploadState.updateTextPageWithImage(
                imageBitmap,
                userId,
                languageCode,
                textPageId,
                sessionId,
            )
        }
        // Emission runs back in the caller's context once withContext returns.
        viewModel.ocrResultEvents.emit(result)
    }
}
