/*
 * Loads pages from images, camera shots or PDF files as bitmaps no larger than 1024 pixels on a
 * side. It sends them in batches to the document repository for image-to-HTML recognition and
 * stores the results as text pages tied to a session. The bitmap loaders return lists that line up
 * by index with their input, and the two recognize methods rely on that to match each result to a
 * page. Both recognize methods call requestOCR, which checks the remote feature configuration
 * before calling the repository. They return string status codes: "0" on success, "500005" when a
 * batch is cut short, or a passed-through error code.
 */
package app.ocr.recognize

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.SpannableStringBuilder
import app.common.Resource
import app.logging.Logger as AppLogger
import app.repository.AiOcrSessionRepository
import app.repository.DocumentRepository
import app.repository.FeatureFlagSource
import app.repository.OcrTextRepository
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.pelvimex.aiocr.domain.models.ai.ImageToHtmlResult
import com.pelvimex.aiocr.domain.models.ai.NoteinAiQuotaRecord.UsageMetadata
import com.pelvimex.aiocr.domain.models.ocr.AiOcrTextPage
import com.pelvimex.aiocr.richeditor.api.format.RTFormat
import com.pelvimex.aiocr.richeditor.api.format.RTHtml
import com.pelvimex.aiocr.richeditor.converter.ConverterSpannedToHtml
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore
import kotlinx.coroutines.coroutineScope
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import app.ocr.recognize.createTextPageWithPdfPages as createTextPageWithPdfPagesBatched
import app.ocr.recognize.regenerateTextPages as regenerateTextPagesBatched
import app.ocr.recognize.updateTextPageWithImage as updateTextPageWithImageBody
import com.pelvimex.aiocr.domain.models.ocr.isLegacyData

/**
 * Holds no per-batch state apart from the two lazily read remote-config values, so one instance
 * serves every batch, including the batch bodies that receive it as a parameter.
 */
class AiOcrRecognizer(
    private val vertexAiRepo: DocumentRepository,
    private val pageRepo: OcrTextRepository,
    private val sessionRepo: AiOcrSessionRepository,
    private val remoteConfigRepo: FeatureFlagSource,
    val context: Context
) {
    val recognizing = AtomicBoolean(false)

    /**
     * Read once on first access straight from Firebase Remote Config, not through
     * remoteConfigRepo, and the Long is narrowed with toInt; later config fetches are not seen by
     * this instance.
     */
    internal val maxConcurrency by lazy {
        Firebase.remoteConfig.getLong(
            KEY_RCONFIG_AI_OCR_REQUEST_CONCURRENT_NUM
        ).toInt()
    }

    /**
     * Parsed once on first use; a parse failure is logged and cached as null, which makes
     * requestOCR skip its version check for the life of this instance.
     */
    private val aiFeatureConfig by lazy {
        val normalizedString = remoteConfigRepo.normalizeText(
            KEY_RCONFIG_AI_FEATURE_CONFIGURATION
        )
        try {
            JSONObject(normalizedString)
        } catch (e: Exception) {
            AppLogger.tag(TAG)
            AppLogger.e("Failed to parse config json. $e")
            null
        }
    }

    fun getMaxConcurrency(): Int = maxConcurrency

    /**
     * Returns exactly one entry per page, in page order, so index i always belongs to pages[i].
     * The entry is null for legacy data, an unknown source type or any load failure. A PDF page
     * renders only the range [pdfPageIndex, pdfPageIndex + 1).
     */
    suspend fun loadPageBitmaps(pages: List<AiOcrTextPage>): List<Bitmap?> {
        val result = ArrayList<Bitmap?>()
        for (page in pages) {
            if (page.isLegacyData) {
                result.add(null)
                continue
            }
            when (page.sourceType) {
                SOURCE_IMAGE, SOURCE_CAMERA -> {
                    val uris = listOf(Uri.parse(page.sourceUri))
                    val images = loadBitmapsFromUris(uris)
                    result.add(images.firstOrNull())
                }
                SOURCE_PDF -> {
                    val uri = Uri.parse(page.sourceUri)
                    val pageIndex = page.pdfPageIndex
                    val password = page.pdfPassword
                    val images = renderPdfPages(uri, pageIndex, pageIndex + 1, password)
                    result.add(images.firstOrNull())
                }
                else -> {
                    result.add(null)
                }
            }
        }
        return result
    }

    /**
     * Renders the half-open range [startIndex, endIndex), adding null for indices at or past the
     * page count. If the descriptor cannot be opened (null), the list comes back empty rather than
     * padded. Exceptions from Pdfium are not caught here and reach the caller.
     */
    suspend fun renderPdfPages(
        uri: Uri,
        startIndex: Int,
        endIndex: Int,
        password: String?
    ): ArrayList<Bitmap?> {
        val bitmaps = ArrayList<Bitmap?>()
        var document: PdfDocument? = null
        val pdfiumCore = PdfiumCore(context)

        context.contentResolver.openFileDescriptor(uri, "r")?.use { pfd ->
            document = pdfiumCore.newDocument(pfd, password)
            // getPageCount needs the document that was opened on the line above, so the two calls
            // cannot be reordered.
            val totalPages = pdfiumCore.getPageCount(document)

            for (i in startIndex until endIndex) {
                if (i >= totalPages) {
                    bitmaps.add(null)
                    continue
                }

                // The bitmap is allocated at the size Pdfium reports for the page, before any
                // scaling, so large pages briefly cost a full ARGB_8888 buffer.
                val size = pdfiumCore.getPageSize(document, i)
                pdfiumCore.openPage(document, i)
                val bitmap =
                    Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)

                pdfiumCore.renderPageBitmap(
                    document, bitmap, i, 0, 0,
                    size.width, size.height, false
                )

                // Check if the image exceeds 1024 width or height and scale if necessary
                val maxDimension = 1024
                // The test here is strict (> 1024), so a page exactly 1024 wide is kept as is. An
                // A4 page at 2480x3508 gets scale 1024/3508 ≈ 0.2919, which gives 723x1024 with
                // the longer side pinned at 1024.
                val finalBitmap = if (bitmap.width > maxDimension || bitmap.height > maxDimension) {
                    val scale = maxDimension.toFloat() / max(bitmap.width, bitmap.height)
                    val newWidth = (bitmap.width * scale).toInt().coerceAtLeast(1)
                    val newHeight = (bitmap.height * scale).toInt().coerceAtLeast(1)
                    val scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
                    // Recycle original bitmap to free memory
                    bitmap.recycle()
                    scaledBitmap
                } else {
                    bitmap
                }

                bitmaps.add(finalBitmap)
            }
            // The document is closed only on the normal path inside use; the file descriptor
            // itself is closed by use in every case.
            pdfiumCore.closeDocument(document)
        }
        return bitmaps
    }

    /**
     * Returns one entry per uri in the same order, null when the stream cannot be opened or
     * decoded. Unlike the PDF path, a side of exactly 1024 also triggers scaling.
     */
    suspend fun loadBitmapsFromUris(
        uris: List<Uri>
    ): ArrayList<Bitmap?> {
        val images = ArrayList<Bitmap?>(uris.size)
        for (uri in uris) {
            val inputStream = try {
                context.contentResolver.openInputStream(uri)
            } catch (e: Exception) {
                AppLogger.tag(TAG)
                AppLogger.e("Failed to open image stream. $e")
                null
            }

            // decodeStream returns null for data it cannot decode, and that ends up as a null
            // entry just like a failed open.
            val bitmap = inputStream?.use { BitmapFactory.decodeStream(it) }
            if (bitmap == null) {
                images.add(null)
                continue
            }

            val maxDimension = 1024
            // Example: a 4000x3000 photo gives scale 0.256 and a 1024x768 result. The original is
            // recycled right after the scaled copy is made.
            val finalBitmap = if (bitmap.width >= maxDimension || bitmap.height >= maxDimension) {
                val scale = maxDimension.toFloat() / max(bitmap.width, bitmap.height)
                val targetW = (bitmap.width * scale).toInt().coerceAtLeast(1)
                val targetH = (bitmap.height * scale).toInt().coerceAtLeast(1)
                Bitmap.createScaledBitmap(bitmap, targetW, targetH, true).also {
                    bitmap.recycle()
                }
            } else {
                bitmap
            }
            images.add(finalBitmap)
        }
        return images
    }

    /**
     * Updates existing pages in place from the recognition results, assuming bitmaps[i] and the
     * i-th result belong to pages[i]. When nothing loaded, the code is "599996" if any page holds
     * legacy data, otherwise "500007", and no request is sent.
     */
    suspend fun recognizeTextPages(
        userId: String,
        languageCode: String,
        pages: List<AiOcrTextPage>,
        bitmaps: List<Bitmap?>,
        account: String,
        sessionId: String,
        isFirstBatch: Boolean
    ): String {
        // If the entire batch failed to load
        if (bitmaps.all { it == null }) {
            return if (pages.any { it.isLegacyData }) {
                "599996"
            } else {
                "500007"
            }
        }

        val usageMetadata = ArrayList<UsageMetadata>(pages.size)
        // Metadata ids combine source type name, page id and batch index, for example "pdf-abc-2".
        // The mime type follows the page's source, though the data sent is always a bitmap.
        pages.forEachIndexed { index, item ->
            val id = "${sourceTypeName(item.sourceType)}-${item.id}-$index"
            val mimeType = when (item.sourceType) {
                SOURCE_PDF -> "application/pdf"
                SOURCE_IMAGE, SOURCE_CAMERA -> "image/*"
                else -> "unknown"
            }
            usageMetadata += UsageMetadata(id, mimeType, UUID.randomUUID().toString(), account)
        }

        val resource: Resource<List<ImageToHtmlResult>> = requestOCR(
            userId,
            languageCode,
            bitmaps,
            usageMetadata
        )
        // On any batch except the first, this code is reported as 500005 and no results are stored.
        // On the first batch it falls through and is returned as is.
        if (resource.code == "500001" && !isFirstBatch) return "500005"

        val results = resource.data
        // A null code with a failure is reported as "599999"; a "0" code with null data takes the
        // same path and returns "0" without saving anything.
        if (resource.code != "0" || results == null) {
            return resource.code ?: "599999"
        }

        for ((idx, page) in results.withIndex()) {
            // The error message is stored as the page content only when the page failed and
            // returned no HTML at all; partial HTML wins over the error.
            val content = if (page.errorCode != "0" && page.html.isEmpty()) {
                page.errorMessage
            } else {
                page.html
            }
            // copy keeps the page id, so the stored page is overwritten rather than duplicated.
            val item = pages[idx].copy(content = content, lastModificationTime = System.currentTimeMillis())
            updateTextPageToSession(item, sessionId)
        }
        // Every returned page is saved first; "500005" on any single result only changes the
        // status returned for the whole batch.
        return if (results.any { it.errorCode == "500005" }) {
            "500005"
        } else {
            "0"
        }
    }

    /**
     * Pages are exported before the session lookup, so when the session is missing they stay
     * stored but are linked to no session.
     */
    suspend fun attachPagesToSession(sessionId: String, pages: ArrayList<AiOcrTextPage>) {
        // 1. Save all page content
        pageRepo.exportText(pages)
        // 2. Fetch the session object
        val session = sessionRepo.findSession(sessionId) ?: run {
            AppLogger.tag(TAG)
            AppLogger.e("Session not found: $sessionId")
            return
        }
        // 3. Put the new page IDs after the existing ones
        val existingIds = session.pageIds
        val newIds = pages.map { it.id }
        // New IDs go last. IDs that are already in the session are not removed, so a repeated
        // page appears twice.
        val mergedIds = existingIds + newIds
        // 4. Update the timestamp and persist
        val updatedSession = session.copy(
            pageIds = mergedIds,
            lastModificationTime = System.currentTimeMillis()
        )
        sessionRepo.submitSession(updatedSession)
    }

    /**
     * Creates new PDF pages from a rendered range. Bitmap index i maps to PDF page range.first +
     * i; for range (10, 15), result 2 becomes page 12. Every page gets a new random id, so running
     * the same range twice adds a second set of pages.
     */
    suspend fun recognizeImageBatch(
        userId: String,
        languageCode: String,
        sourceUri: String,
        fileUri: String,
        pdfPassword: String?,
        range: Pair<Int, Int>,
        bitmaps: List<Bitmap?>,
        account: String,
        sessionId: String,
        isFirstBatch: Boolean
    ): String {
        // If all pages in the batch failed to render, skip API call
        if (bitmaps.all { it == null }) {
            return "500007"
        }

        // Create metadata for every page provided in the batch
        val usageMetadata = ArrayList<UsageMetadata>(bitmaps.size)
        // Ids here use fileUri and the index within the batch, not the absolute PDF page number.
        bitmaps.forEachIndexed { index, bitmap ->
            val id = "${sourceTypeName(SOURCE_PDF)}-$fileUri-$index"
            usageMetadata += UsageMetadata(id, "image/*", UUID.randomUUID().toString(), account)
        }

        val resource: Resource<List<ImageToHtmlResult>> = requestOCR(
            userId,
            languageCode,
            bitmaps,
            usageMetadata
        )
        if (resource.code == "500001" && !isFirstBatch) return "500005"

        val results = resource.data
        if (resource.code != "0" || results == null) {
            return resource.code ?: "599999"
        }

        val pages = ArrayList<AiOcrTextPage>(results.size)
        results.forEachIndexed { index, result ->
            val content = if (result.errorCode != "0" && result.html.isEmpty()) {
                result.errorMessage
            } else {
                result.html
            }
            // Map each result sequentially to a page object
            val item = createHtmlTextPage(
                context,
                UUID.randomUUID().toString(),
                SOURCE_PDF,
                sourceUri,
                content
            )
            // The password and page index are kept on the page so loadPageBitmaps can render it
            // again later from sourceUri.
            item.pdfPassword = pdfPassword
            item.pdfPageIndex = range.first + index
            pages += item
        }

        // Save all generated pages to storage and link them to the session at once
        attachPagesToSession(sessionId, pages)
        // As in recognizeTextPages, a per-result "500005" is reported only after all pages are
        // stored and attached.
        return if (results.any { it.errorCode == "500005" }) {
            "500005"
        } else {
            "0"
        }
    }

    /**
     * If the remote config's app_minimum_version is above 19, this returns "199997" with null data
     * and sends no request; a missing config skips the check. The quota records are refreshed
     * after every extraction call, whether it worked or failed.
     */
    suspend fun requestOCR(
        userId: String,
        languageCode: String,
        bitmaps: List<Bitmap?>,
        usageMetadata: List<UsageMetadata>
    ): Resource<List<ImageToHtmlResult>> {
        aiFeatureConfig?.let {
            if (it.optInt("app_minimum_version", 0) > 19) {
                AppLogger.tag(TAG)
                AppLogger.e("App version is too old")
                return Resource("199997", "App version is too old", null, false)
            }
        }

        val result = vertexAiRepo.extractTextFromImages(languageCode, bitmaps, usageMetadata)
        vertexAiRepo.fetchUserAiQuotaRecords(userId)

        return result
    }

    /**
     * The page is saved before the session lookup, so a missing session still leaves the page
     * updated. The session's page id list is not touched; only its timestamp changes.
     */
    suspend fun updateTextPageToSession(page: AiOcrTextPage, sessionId: String) {
        // 1. Update the specific page content
        pageRepo.saveTextPage(page)
        // 2. Fetch the session object
        val session = sessionRepo.findSession(sessionId) ?: run {
            AppLogger.tag(TAG)
            AppLogger.e("Session not found: $sessionId")
            return
        }
        // 3. Update the timestamp and persist the session
        val updatedSession = session.copy(
            lastModificationTime = System.currentTimeMillis()
        )
        sessionRepo.submitSession(updatedSession)
    }

    // <editor-fold desc="Helpers" defaultstate="collapsed">
    fun sourceTypeName(sourceType: Int): String {
        // Produces the prefix used in the usage metadata ids; any code other than the three source
        // constants maps to "unknown".
        return when (sourceType) {
            SOURCE_IMAGE -> "image"
            SOURCE_PDF -> "pdf"
            SOURCE_CAMERA -> "camera"
            else -> "unknown"
        }
    }

    /**
     * The context parameter shadows the class property. pdfPassword and pdfPageIndex are left
     * unset here and must be filled in by the caller.
     */
    fun createHtmlTextPage(
        context: Context,
        id: String,
        sourceType: Int,
        sourceUri: String,
        body: String
    ): AiOcrTextPage {
        // 1. Spanned with Span Converter
        // Converting the input 'html' string to a Spanned object
        val spanned = RTHtml(body).convertTo(context, RTFormat.SPANNED)

        // 2. Spanned To Html
        val converter = ConverterSpannedToHtml()
        // The converter is given a SpannableStringBuilder copy of the spanned text.
        val spannedBuilder = SpannableStringBuilder(spanned.text)
        val html = converter.convert(spannedBuilder, RTFormat.HTML).text

        return AiOcrTextPage(
            id = id,
            sourceType = sourceType,
            sourceUri = sourceUri,
            content = html,
            creationTime = System.currentTimeMillis(),
            lastModificationTime = System.currentTimeMillis(),
        )
    }
    // </editor-fold>

    // Entry points of the batch bodies kept in the files beside this one.

    /** Recognizes the PDF's pages [pageRange.first, pageRange.second) and appends them to the session. */
    suspend fun createTextPageWithPdfPages(
        pdfUri: String,
        pageRange: Pair<Int, Int>,
        password: String?,
        userId: String,
        languageCode: String,
        sessionId: String
    ): String = coroutineScope {
        // The batch body receives this recognizer so it can use the loaders, maxConcurrency and
        // recognizeImageBatch; the coroutineScope ties any coroutines it starts to this call.
        createTextPageWithPdfPagesBatched(pdfUri, this@AiOcrRecognizer, pageRange, userId, languageCode, password, sessionId)
    }

    /** Recognizes the pages again from their own sources, keeping their ids. */
    suspend fun regenerateTextPages(
        pages: List<AiOcrTextPage>,
        userId: String,
        languageCode: String,
        sessionId: String
    ): String = coroutineScope {
        // Same pattern as above: the body works with this instance, and the scope makes the call
        // wait until all of its child coroutines finish.
        regenerateTextPagesBatched(this@AiOcrRecognizer, pages, userId, languageCode, sessionId)
    }

    /** Recognizes one image again into the page with this id. */
    suspend fun updateTextPageWithImage(
        imageUri: String,
        userId: String,
        languageCode: String,
        pageId: String,
        sessionId: String
    ): String = updateTextPageWithImageBody(imageUri, this, userId, languageCode, pageId, sessionId)

    /**
     * The source type codes 0, 1 and 2 must match the values stored in AiOcrTextPage.sourceType;
     * the other constants are the Remote Config keys read by the two lazy properties.
     */
    companion object {
        private const val TAG = "AiOcrRecognizer"
        private const val KEY_RCONFIG_AI_FEATURE_CONFIGURATION = "rconfig_ai_feature_configuration"
        private const val KEY_RCONFIG_AI_OCR_REQUEST_CONCURRENT_NUM = "rconfig_ai_ocr_request_concurrent_num"
        private const val SOURCE_IMAGE = 0
        private const val SOURCE_PDF = 1
        private const val SOURCE_CAMERA = 2
    }
}
