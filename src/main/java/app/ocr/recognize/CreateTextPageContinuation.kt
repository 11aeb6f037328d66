/*
 * Runs AI OCR over image URIs and turns each result into an HTML text page. It attaches the pages
 * under pageTitle and returns a status code string, where "0" means success. It returns early with
 * a code when no image loads or the response is not "0" or lacks data.
 */
package app.ocr.recognize

import android.net.Uri
import app.config2.UriNameResolver
import com.pelvimex.aiocr.domain.models.ai.NoteinAiQuotaRecord
import com.pelvimex.aiocr.domain.models.ocr.AiOcrSessionInputSource
import java.util.UUID

suspend fun AiOcrRecognizer.createTextPageWithImages(
    imageUris: List<String>,
    promptText: String,
    modelId: String,
    pageTitle: String
): String {
    val uris = imageUris.map { Uri.parse(it) }
    val bitmaps = loadBitmapsFromUris(uris)
    // Only a total failure aborts; partly loaded lists still go to requestOCR, nulls included.
    if (bitmaps.all { it == null }) {
        return "500007"
    }

    val sessionId = UUID.randomUUID().toString()
    // The index keeps names unique, so two files named scan.jpg give image-scan.jpg-0 and
    // image-scan.jpg-1. All of them share one sessionId.
    val usages = uris.mapIndexed { index, uri ->
        val fileName = UriNameResolver.resolveDisplayName(context, uri) ?: "Unnamed"
        NoteinAiQuotaRecord.UsageMetadata(
            "image-$fileName-$index", "image/*",
            UUID.randomUUID().toString(),
            sessionId
        )
    }

    val response = requestOCR(promptText, modelId, bitmaps, usages)
    val resultCode = response.code ?: "599999"
    val data = response.data
    if (resultCode != "0" || data == null) {
        return resultCode
    }

    // Results are matched to imageUris by position, so data must not be longer than imageUris.
    val pages = data.mapIndexed { index, item ->
        val content = if (item.errorCode != "0" && item.html.isEmpty()) item.errorMessage else item.html
        createHtmlTextPage(context, UUID.randomUUID().toString(), AiOcrSessionInputSource.SOURCE_TYPE_IMAGE, imageUris[index], content)
    }

    attachPagesToSession(pageTitle, ArrayList(pages))

    // Pages are attached before this check, so "500005" still leaves the pages saved.
    if (data.any { item -> item.errorCode == "500005" }) {
        return "500005"
    }
    return "0"
}

/** The image run under the names the view model's body (CreateTextPageWithImagesCoroutine) calls it by. */
internal suspend fun createTextPageContinuation(
    imagePaths: List<String>,
    uploadState: AiOcrRecognizer,
    userId: String,
    languageCode: String,
    sessionId: String,
): String = uploadState.createTextPageWithImages(imagePaths, userId, languageCode, sessionId)
