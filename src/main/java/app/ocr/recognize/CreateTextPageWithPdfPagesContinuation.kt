/*
 * Recognizes a half-open range of PDF pages in batches sized by the recognizer's maximum
 * concurrency and returns a status string. Each batch's bitmaps come from an async render started
 * one iteration earlier in the caller's scope, so rendering and recognition overlap. All batches
 * share one taskId and one display name. Only the first batch is flagged as first. The loop stops
 * at the first status that is not "0", or when the recognizing flag is found set.
 */
package app.ocr.recognize

import kotlinx.coroutines.async

internal suspend fun kotlinx.coroutines.CoroutineScope.createTextPageWithPdfPages(
    pdfUriString: String,
    recognizer: AiOcrRecognizer,
    pageRange: Pair<Int, Int>,
    userId: String,
    token: String,
    pageId: String?,
    sessionPath: String
): String {
    val taskId = java.util.UUID.randomUUID().toString()
    val pdfUri = android.net.Uri.parse(pdfUriString)
    val localFileName = app.config2.UriNameResolver.resolveDisplayName(recognizer.context, pdfUri) ?: "Unnamed"

    val (startPage, endPage) = pageRange
    // endPage is exclusive, so the range (3, 7) loads 4 pages, and (5, 5) returns "599999" before
    // any render starts.
    val totalPagesToLoad = endPage - startPage
    if (totalPagesToLoad <= 0) {
        return "599999"
    }

    val chunkSize = recognizer.getMaxConcurrency()
    // The next batch is rendered ahead while the current one is recognized
    var nextDeferred: kotlinx.coroutines.Deferred<List<android.graphics.Bitmap?>>? = async {
        recognizer.renderPdfPages(pdfUri, startPage, kotlin.math.min(startPage + chunkSize, endPage), pageId)
    }

    for (batchStart in startPage until endPage step chunkSize) {
        
        // The check runs before each batch: a true flag is atomically reset to false and ends the
        // run with "599998", while a false flag lets the batch go ahead.
        if (recognizer.recognizing.compareAndSet(true, false)) {
            return "599998"
        }

        // With chunkSize 4 and range (0, 10), batches start at 0, 4 and 8, and the last one holds
        // 2 pages.
        val actualBatchCount = kotlin.math.min(batchStart + chunkSize, endPage) - batchStart
        val currentBitmaps = nextDeferred?.await() ?: List(actualBatchCount) { null }

        val nextBatchStart = batchStart + chunkSize
        // Every render receives pageId, the password.
        nextDeferred = if (nextBatchStart < endPage) {
            async {
                recognizer.renderPdfPages(pdfUri, nextBatchStart, kotlin.math.min(nextBatchStart + chunkSize, endPage), pageId)
            }
        } else null

        val statusCode = recognizer.recognizeImageBatch(
            userId, token, pdfUriString, localFileName,
            pageId, Pair(batchStart, batchStart + actualBatchCount), currentBitmaps, taskId,
            sessionPath, batchStart == startPage
        )

        if (statusCode != "0") {
            return statusCode
        }
    }

    return "0"
}
