package app.repository

import com.pelvimex.aiocr.domain.models.ocr.AiOcrTextPage
import kotlinx.coroutines.flow.Flow

/** AI OCR text pages, addressed by page id. */
interface OcrTextRepository {
    /** The pages with these ids, re-emitted on every change (in no particular order). */
    fun observePages(pageIds: List<String>): Flow<List<AiOcrTextPage>>

    /** Deletes one page. */
    suspend fun deletePage(pageId: String)

    /** The pages with these ids, read once. */
    suspend fun getPages(pageIds: List<String>): List<AiOcrTextPage>

    /** Updates an existing page. */
    suspend fun saveTextPage(textPage: AiOcrTextPage)

    /** Inserts (or replaces) one page. */
    suspend fun updateTextPage(textPage: AiOcrTextPage)

    /** Inserts (or replaces) pages. */
    suspend fun exportText(textPages: List<AiOcrTextPage>)
}
