/*
 * Stores and reads AI OCR sessions by converting between domain sessions and database entities
 * with sessionMapper and calling the data source's session DAO. Deleting a session, saving its
 * image and saving its input source go through the data source itself rather than the DAO. Only
 * deleteSession and updateInputSource switch to the IO dispatcher here.
 */
package app.repo

import android.net.Uri
import app.ocr.datasource.AiOcrSessionLocalDataSource
import app.repository.AiOcrSessionRepository
import com.pelvimex.aiocr.domain.mapper.AiOcrSessionMapper
import com.pelvimex.aiocr.domain.models.ocr.AiOcrSession
import com.pelvimex.aiocr.domain.models.ocr.AiOcrSessionInputSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import java.io.File

class AiOcrSessionRepoImpl(
    private val source : AiOcrSessionLocalDataSource,
    val sessionMapper: AiOcrSessionMapper
) : AiOcrSessionRepository {
    override suspend fun saveSession(session: AiOcrSession){
        val entity = sessionMapper.toEntity(session)
        source.sessionDao.insertSessions(entity)
    }

    override fun getSessionFlow(userId: String): Flow<List<AiOcrSession>> {
        // Mapping of the observed rows is left to AiOcrSessionFlowMapper, which receives the DAO
        // flow together with this repository.
        return AiOcrSessionFlowMapper(source.sessionDao.observeSessionsByUser(userId), this)
    }

    override suspend fun getSessionsByUser(userId: String): List<AiOcrSession> {
        return source.sessionDao.getSessionsByUser(userId).map { sessionMapper.fromEntity(it) }
    }

    override suspend fun updateSessions(sessions : List<AiOcrSession>) {
        // Each session is mapped to an entity and the resulting array is spread into the DAO's
        // vararg update, so an empty list makes a call with no entities.
        source.sessionDao.updateSessions( *sessions.map { sessionMapper.toEntity(it) }.toTypedArray())
    }

    //Returns the saved AI OCR sessions that belong to no user
    override suspend fun getOrphanSessions(): List<AiOcrSession> {
        return source.sessionDao.getUnownedSessions().map { e -> sessionMapper.fromEntity(e) }
    }

    override suspend fun findSession(sessionId: String): AiOcrSession? {
        // A missing id gives null and the mapper is skipped.
        return source.sessionDao.getSessionById(sessionId)?.let { sessionMapper.fromEntity(it) }
    }

    override suspend fun deleteSession(sessionId: String) {
        withContext(Dispatchers.IO){
            source.deleteSession(sessionId)
        }
    }

    override suspend fun saveSessionImage(sessionId: String, uri : Uri): File? =
        source.saveSessionImage(sessionId, uri)


    override suspend fun updateInputSource(
        sessionId : String,
        inputSource : AiOcrSessionInputSource,
    ): AiOcrSessionInputSource? = withContext(Dispatchers.IO){
        source.saveInputSource(sessionId, inputSource)
    }

    override suspend fun submitSession(session : AiOcrSession){
        // Submitting writes through the same update call as updateSessions, for one session, not
        // the insert that saveSession uses.
        source.sessionDao.updateSessions(sessionMapper.toEntity(session))
    }
}
