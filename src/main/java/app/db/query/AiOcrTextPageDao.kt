/*
 * Storage of text pages keyed by page id: suspending writes and one-shot reads, plus a Flow of the
 * pages for a list of ids.
 */
package app.db.query

import com.pelvimex.aiocr.data.db.entity.AiOcrTextPageEntity
import kotlinx.coroutines.flow.Flow

interface AiOcrTextPageDao {
    suspend fun deletePage(pageId: String)

    suspend fun updatePage(page: AiOcrTextPageEntity)

    suspend fun insertPages(vararg pages: AiOcrTextPageEntity)

    fun observePagesByIds(ids: List<String>): Flow<List<AiOcrTextPageEntity>>

    suspend fun getPagesByIds(ids: List<String>): List<AiOcrTextPageEntity>
}
