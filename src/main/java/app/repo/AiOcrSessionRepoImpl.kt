package app.repo

import android.net.Uri
import app.ocr.datasource.AiOcrLocalDataSource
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
    private val source : AiOcrLocalDataSource,
    private val sessionMapper: AiOcrSessionMapper
) : AiOcrSessionRepository {
    override suspend fun saveSession(session: AiOcrSession){
        val entity = sessionMapper.toEntity(session)
        source.sessionDao.insertSessions(entity)
    }

    override fun getSessionFlow(sessionId: String): Flow<AiOcrSession?> {
        // A missing row maps to null instead of being filtered out, so observers also see the
        // session disappear.
        return source.sessionDao.observeSession(sessionId).map { entity ->
            entity?.let { sessionMapper.fromEntity(it) }
        }
    }

    override suspend fun fetchSessionState(sessionId: String): List<AiOcrSession> {
        return source.sessionDao.fetchSessionEntities(sessionId).map { sessionMapper.fromEntity(it) }
    }

    override suspend fun deleteSessions(sessions : List<AiOcrSession>) {
        // Sessions are mapped to entities and spread as varargs; an empty list passes no entities
        // at all.
        source.sessionDao.writeSessions( *sessions.map { sessionMapper.toEntity(it) }.toTypedArray())
    }

    //Returns all saved AI OCR sessions
    override suspend fun listSessions(): List<AiOcrSession> {
        return source.sessionDao.loadAllSessions().map { e -> sessionMapper.fromEntity(e) }
    }

    override suspend fun findSession(sessionId: String): AiOcrSession? {
        return source.sessionDao.findSessionEntity(sessionId)?.let { sessionMapper.fromEntity(it) }
    }

    override suspend fun loadSessionResult(sessionId: String) {
        // Moves the data-source call onto the IO dispatcher so callers can invoke this from the
        // main thread.
        withContext(Dispatchers.IO){
            source.deleteSession(sessionId)
        }
    }

    /**
     * Runs on the caller's dispatcher; there is no switch to IO here.
     */
    override suspend fun uploadImage(sessionId: String, uri : Uri): File =
        source.saveSessionImage(sessionId, uri)


    override suspend fun updateInputSource(
        sessionId : String,
        inputSource : AiOcrSessionInputSource,
    ): AiOcrSessionInputSource = withContext(Dispatchers.IO){
        source.saveInputSource(sessionId, inputSource)
    }

    override suspend fun submitSession(session : AiOcrSession){
        source.sessionDao.writeSessions(sessionMapper.toEntity(session))
    }
}
