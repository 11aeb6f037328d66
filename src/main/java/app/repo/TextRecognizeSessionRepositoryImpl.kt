/*
 * Serves text recognition sessions from a local data source and its DAO. Stored session entities
 * are converted to TextRecognizeSession through TextRecognizeSessionMapper.
 */
package app.repo

import app.ocr.datasource.TextRecognizeSessionLocalDataSource
import app.repository.ConfigRepository
import com.pelvimex.aiocr.domain.mapper.TextRecognizeSessionMapper
import com.pelvimex.aiocr.domain.models.TextRecognizeSession

class TextRecognizeSessionRepositoryImpl(
    private val localDataSource: TextRecognizeSessionLocalDataSource,
    private val sessionMapper: TextRecognizeSessionMapper,
) : ConfigRepository {

    override suspend fun getSessions(): List<TextRecognizeSession> =
        localDataSource.dao.getSessions().map { sessionMapper.fromEntity(it) }

    /**
     * This method is not suspend, so the DAO call runs on the caller's thread.
     */
    override fun deprecateSession(sessionId: String) {
        localDataSource.dao.deprecateSession(sessionId)
    }

    /**
     * Calls the data source itself rather than its DAO, and returns its result without mapping.
     */
    override suspend fun getSessionContent(sessionId: String) = localDataSource.getSessionContent(sessionId)

}
