/*
 * Renders one page of a PDF, sends it to the OCR request, and uses the resulting HTML to replace
 * the session text page with the given id. The new page keeps the PDF password and page index.
 * Failures come back as string codes, and "0" means success.
 */
package app.ocr.recognize

import android.net.Uri
import app.config2.UriNameResolver
import com.pelvimex.aiocr.domain.models.ai.ImageToHtmlResult
import com.pelvimex.aiocr.domain.models.ai.NoteinAiQuotaRecord
import com.pelvimex.aiocr.domain.models.ocr.AiOcrSessionInputSource
import java.util.UUID

suspend fun AiOcrRecognizer.updateTextPageWithPdfPage(
    pdfUri: String,
    pageIndex: Int,
    password: String?,
    apiKey: String,
    modelName: String,
    name: String,
    id: String,
): String {
    val pdf = Uri.parse(pdfUri)
    // If no display name is found, the page identifier falls back to "Unnamed".
    val uriName = UriNameResolver.resolveDisplayName(context, pdf) ?: run { "Unnamed" }
    val decodedPageBitmaps = renderPdfPages(pdf, pageIndex, pageIndex + 1, password)
    // An empty result also counts as all null.
    if (decodedPageBitmaps.all { it == null }) return "500007"
    // For page 3 of "a.pdf" this gives the source type name followed by "-a.pdf-3".
    val uriId = "${sourceTypeName(AiOcrSessionInputSource.SOURCE_TYPE_PDF)}-$uriName-$pageIndex"
    val taskId = UUID.randomUUID().toString()
    val usageMetadataList =
        listOf(
            NoteinAiQuotaRecord.UsageMetadata(
                uriId, "image/*",
                taskId,
                taskId,
            ),
        )
    val response = requestOCR(apiKey, modelName, decodedPageBitmaps, usageMetadataList)
    val result = response.data
    // A failing response with no code of its own is reported as "599999".
    if (response.code != "0" || result == null) return response.code ?: "599999"

    val htmlResult = result.firstOrNull() as ImageToHtmlResult? ?: return "599999"
    // An error code aborts only when no HTML came back; partial HTML with an error is still saved.
    if (htmlResult.errorCode != "0" && htmlResult.html.isEmpty()) return htmlResult.errorCode
    val textPage = createHtmlTextPage(context, name, AiOcrSessionInputSource.SOURCE_TYPE_PDF, pdfUri, htmlResult.html)
    textPage.pdfPassword = password
    textPage.pdfPageIndex = pageIndex
    updateTextPageToSession(textPage, id)
    // The page is already saved at this point, so "500005" reports a result flag rather than a
    // failed update.
    return if (result.any { (it as ImageToHtmlResult).errorCode == "500005" }) "500005" else "0"
}
