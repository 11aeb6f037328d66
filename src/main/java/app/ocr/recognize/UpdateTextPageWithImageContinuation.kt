/*
 * Recognizes one image and stores the result as a page of an existing session. The uri is decoded
 * to bitmaps, which go to requestOCR with one usage record per uri under a shared taskId. The
 * first returned page's HTML becomes an image-sourced text page written to sessionPath. The result
 * is "0" or a status code from the response or this function.
 */
package app.ocr.recognize

import com.pelvimex.aiocr.domain.models.ocr.AiOcrSessionInputSource

internal suspend fun updateTextPageWithImage(
    imageUriString: String,
    recognizer: AiOcrRecognizer,
    userId: String,
    token: String,
    pageId: String,
    sessionPath: String
): String {
    val uris = listOf(android.net.Uri.parse(imageUriString))
    val bitmaps = recognizer.loadBitmapsFromUris(uris)
    // At least one image has to be decoded to go on
    if (!bitmaps.any { it != null }) {
        return "500007"
    }

    val taskId = java.util.UUID.randomUUID().toString()
    val requests = uris.mapIndexed { index, uri ->
        val localFileName = app.config2.UriNameResolver.resolveDisplayName(recognizer.context, uri) ?: "Unnamed"
        val recordId = java.util.UUID.randomUUID().toString()
        // The record name joins the display name and list index, for example "image-scan.png-0".
        com.pelvimex.aiocr.domain.models.ai.NoteinAiQuotaRecord.UsageMetadata(
            "image-$localFileName-$index", "image/*",
            recordId,
            taskId
        )
    }

    val convertHrImageListResponse = recognizer.requestOCR(userId, token, bitmaps, requests)
    val ocrResUpload = convertHrImageListResponse.data
    if (convertHrImageListResponse.code != "0" || ocrResUpload == null) {
        // A missing response code, or "0" without data, is reported as "599999".
        return convertHrImageListResponse.code?.takeIf { it != "0" } ?: "599999"
    }

    val firstPage = ocrResUpload.firstOrNull()
    if (firstPage == null) {
        return "599999"
    }
    // A page with a non-"0" errorCode is still saved when its HTML is not empty.
    if (firstPage.errorCode != "0" && firstPage.html.isEmpty()) {
        return firstPage.errorCode
    }

    val textPage = recognizer.createHtmlTextPage(recognizer.context, pageId, AiOcrSessionInputSource.SOURCE_TYPE_IMAGE, imageUriString, firstPage.html)
    recognizer.updateTextPageToSession(textPage, sessionPath)
    
    // All returned pages are checked after the page is saved, so a "500005" result still leaves
    // the page written to the session.
    val hasQuotaExceeded = ocrResUpload.any { it.errorCode == "500005" }
    return if (hasQuotaExceeded) {
        "500005"
    } else {
        "0"
    }
}
