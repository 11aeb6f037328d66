/*
 * Recognizes a list of pages in consecutive batches of recognizer.maxConcurrency, loading the
 * bitmaps for the next batch in a separate coroutine while the current batch is recognized. All
 * batches share one random request id, and only the batch starting at index 0 is flagged as the
 * first. The loop stops at the first non-"0" code and returns it, or returns "0" once the last
 * batch succeeds.
 */
package app.ocr.recognize

import android.graphics.Bitmap
import com.pelvimex.aiocr.domain.models.ocr.AiOcrTextPage
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

suspend fun CoroutineScope.regenerateTextPages(
    recognizer: AiOcrRecognizer,
    sourcePages: List<AiOcrTextPage>,
    userId: String,
    languageCode: String,
    sessionId: String,
): String {
    val requestId = UUID.randomUUID().toString()
    val totalPages = sourcePages.size
    var nextBitmapsDeferred: Deferred<List<Bitmap?>>? = async {
        // The first batch's bitmaps start loading before the loop so the first iteration has them
        // ready.
        recognizer.loadPageBitmaps(sourcePages.subList(0, minOf(recognizer.maxConcurrency, totalPages)))
    }
    // For 5 pages and maxConcurrency 2 this yields start indices 0, 2 and 4, giving batches [0,2),
    // [2,4) and [4,5); step needs a positive maxConcurrency.
    val indices = 0 until totalPages step recognizer.maxConcurrency
    for (startIndex in indices) {
        // When the recognizing flag is true, it is reset to false and the remaining batches are
        // skipped.
        if (recognizer.recognizing.compareAndSet(true, false)) return "599998"
        val endIndex = minOf(startIndex + recognizer.maxConcurrency, totalPages)
        // If no load is pending, every page of the batch gets a null bitmap.
        val currentBitmaps = nextBitmapsDeferred?.await() ?: List(endIndex - startIndex) { null }
        // Start loading the following batch while the current one is being recognized.
        val nextStart = startIndex + recognizer.maxConcurrency
        nextBitmapsDeferred = if (nextStart < totalPages) {
            val nextEnd = minOf(nextStart + recognizer.maxConcurrency, totalPages)
            async { recognizer.loadPageBitmaps(sourcePages.subList(nextStart, nextEnd)) }
        } else {
            null
        }
        val errorCode = recognizer.recognizeTextPages(
            userId = userId,
            languageCode = languageCode,
            pages = sourcePages.subList(startIndex, endIndex),
            bitmaps = currentBitmaps,
            account = requestId,
            sessionId = sessionId,
            isFirstBatch = startIndex == 0,
        )
        if (errorCode != "0") return errorCode
        // indices.last is the start of the final batch, for example 4 in the 5-page case above.
        if (startIndex == indices.last) return "0"
    }
    return "0"
}
