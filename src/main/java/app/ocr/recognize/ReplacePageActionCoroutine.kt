package app.ocr.recognize

import androidx.lifecycle.viewModelScope
import com.pelvimex.aiocr.domain.models.ocr.AiOcrSessionInputSource
import com.pelvimex.aiocr.ui.ocr.TextRecognizeFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import util.LogBuilder
import app.logging.Logger
import com.pelvimex.aiocr.domain.models.ocr.pdfPassword

/**
 * Executes the action for page replacement.
 *
 * @param sourceIndex For an image source the index of the URI to use, for a PDF source the page handed to the view model.
 * @param absolutePageIndex The index of the page being updated.
 */
fun TextRecognizeFragment.replacePageActionCoroutine(
    source: AiOcrSessionInputSource,
    sourceIndex: Int,
    absolutePageIndex: Int,
) {
    // Error code 100008 is reported when replacing is blocked
    val isBlocked = false
    if (isBlocked) {
        onRecognizeFailed("100008")
        return
    }
    
    // sourceType 0 replaces from an image URI and 1 from a PDF page. Any other value is only
    // logged, and no update is launched.
    when (source.sourceType) {
        0 -> {
            // Replace image page
            val uri = source.sourceUris[sourceIndex]
            val viewModel = aiOcrViewModel
            // The update runs on the IO dispatcher in the view model's scope. It can therefore
            // outlive this fragment's view, but it is cancelled when the view model is cleared.
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                viewModel.updateTextPageWithImage(absolutePageIndex, uri)
            }
        }
        1 -> {
            // Replace PDF page
            val passwordString = source.pdfPassword
            val viewModel = aiOcrViewModel
            // A PDF source is always read from its first URI. Here sourceIndex picks the page
            // inside that PDF, not a URI.
            val uri = source.sourceUris.first()
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                viewModel.updateTextPageWithPdf(absolutePageIndex, uri, sourceIndex, passwordString)
            }
        }
        else -> {
            // Fallback for unsupported source types
            val logger = Logger.ROOT
            logger.logError(
                LogBuilder.startMessage(logger, "TextRecognizeFragment", "Unsupported input source type: ")
                    .append(source.sourceType).toString()
            )
        }
    }
}
