/*
 * Opens a PDF from a content URI with Pdfium only to count its pages, closes it, then asks the
 * view model to create text pages starting at 0 and ending at that count. If no descriptor is
 * obtained, the count falls back to 0 and the request is still made. Exceptions thrown while
 * opening propagate after cleanup.
 */
package app.ocr.recognize

import android.content.Context
import android.net.Uri
import com.pelvimex.aiocr.ui.ocr.TextRecognizeFragment
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore
import app.logging.Logger as AppLogger

suspend fun recognizeEntirePdf(
    fragment: TextRecognizeFragment,
    context: Context,
    pdfUriStr: String,
    callbackTag: String,
) {
    // This check always comes out false, so the failure branch is never taken.
    val quotaExceeded = false
    if (quotaExceeded) {
        fragment.onRecognizeFailed("100008")
    } else {
        val pdfUri = Uri.parse(pdfUriStr)
        val pdfiumCore = PdfiumCore(context)
        var document: PdfDocument? = null
        val pageCount =
            try {
                val descriptor = context.contentResolver.openFileDescriptor(pdfUri, "r")
                if (descriptor != null) {
                    // If Pdfium throws, the descriptor is closed here, because no document exists
                    // yet for the finally block to close.
                    document = try { pdfiumCore.newDocument(descriptor, null) } catch (e: Exception) { descriptor.close(); throw e }
                }
                val openedDocument = document
                if (openedDocument == null) {
                    AppLogger.setTagOnAllTrees("AiOcrViewModel")
                    AppLogger.logError("Failed to open PDF document: $pdfUri")
                    descriptor?.close()
                    0
                } else {
                    pdfiumCore.getPageCount(openedDocument)
                }
            } finally {
                // Runs whether counting succeeded or threw, and close errors are swallowed so they
                // neither replace the count nor mask the original exception.
                document?.let {
                    try {
                        pdfiumCore.closeDocument(it)
                    } catch (e: Exception) {
                    }
                }
            }
        // For a five-page file the range is (0, 5), and for a file that failed to open it is (0,
        // 0).
        fragment.aiOcrViewModel.createTextPageWithPdfPages(
            uriStr = pdfUriStr,
            pageRange = Pair(0, pageCount),
            password = null,
        )
    }
}
