/*
 * Re-recognizes one page from a single rendered PDF page and emits the result, in the same guard,
 * signal and emit order as the image variant. pdfPageNumber selects the PDF page, and password is
 * forwarded unchanged, possibly null.
 */
package ocr.viewmodel.coroutines

import com.pelvimex.aiocr.ui.ocr.viewmodel.AiOcrViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.ocr.recognize.updateTextPageWithPdfPage

/**
 * 用 PDF 页渲染图重新 OCR（单页）Coroutine。
 */
internal class UpdateTextPageWithPdfPageCoroutine(
    private val viewModel: AiOcrViewModel,
    private val pageIndex: Int,
    private val pdfPageFilePath: String,
    private val pdfPageNumber: Int,
    private val password: String?,
) {
    suspend fun execute() {
        val userId = viewModel.getUserId() ?: return
        val pages = viewModel.pages.value
        // Out-of-range indexes end the call quietly: pageIndex 3 on a two-page list gives null
        // here and returns before any state changes.
        val targetPage = pages.getOrNull(pageIndex)
        val textPageId = targetPage?.id ?: return
        val sessionId = viewModel.currentSessionId.value ?: return
        val language = viewModel.currentLanguageCode()

        viewModel.emitRecognizeStart()
        viewModel.uploadState.recognizing.set(false)

        // 在 IO 线程中重新识别该页
        val result = withContext(Dispatchers.IO) {
            viewModel.uploadState.updateTextPageWithPdfPage(
                pdfPageFilePath,
                pdfPageNumber,
                password,
                userId,
                language,
                textPageId,
                sessionId,
            )
        }
        viewModel.ocrResultEvents.emit(result)
    }
}
