/*
 * Serves OCR text pages from a DAO reached through SessionDaoHolder, using AiOcrTextPageMapper to
 * convert between domain pages and entities in both directions. Reads return either a one-shot
 * list or an AiOcrTextPageFlowMapper, which calls back into this object's sessionMapper. Writes go
 * through the DAO's update or insert calls.
 */
package app.repo

import app.ocr.datasource.SessionDaoHolder
import app.repository.OcrTextRepository
import com.pelvimex.aiocr.domain.mapper.AiOcrTextPageMapper
import com.pelvimex.aiocr.domain.models.ocr.AiOcrTextPage

class AiOcrTextPageRepositoryImpl(
    val localDataSource: SessionDaoHolder,
    val sessionMapper: AiOcrTextPageMapper,
) : OcrTextRepository {

    /**
     * Pages are converted only when the returned flow is collected, one list per DAO emission.
     */
    override fun observePages(pageIds: List<String>): AiOcrTextPageFlowMapper {
        val source = localDataSource.dao.observePagesByIds(pageIds)
        return AiOcrTextPageFlowMapper(sourceFlow = source, mapper = this)
    }

    override suspend fun deletePage(pageId: String) = localDataSource.dao.deletePage(pageId)
    override suspend fun getPages(pageIds: List<String>): List<AiOcrTextPage> =
        localDataSource.dao.getPagesByIds(pageIds).map { sessionMapper.fromEntity(it) }

    /**
     * Goes through the DAO's update call, not insert.
     */
    override suspend fun saveTextPage(textPage: AiOcrTextPage) {
        localDataSource.dao.updatePage(sessionMapper.toEntity(textPage))
    }

    /**
     * Wraps the page in a one-element list, so it reaches the DAO through insertPages.
     */
    override suspend fun updateTextPage(textPage: AiOcrTextPage) =
        exportText(listOf(textPage))

    /**
     * Spreads the mapped entities into a vararg array, so an empty list passes zero entities to
     * insertPages.
     */
    override suspend fun exportText(textPages: List<AiOcrTextPage>) {
        localDataSource.dao.insertPages(*textPages.map { sessionMapper.toEntity(it) }.toTypedArray())
    }

}
