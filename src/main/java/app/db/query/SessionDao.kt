package app.db.query

import com.pelvimex.aiocr.data.db.entity.AiOcrSessionEntity
import kotlinx.coroutines.flow.Flow

interface SessionDao {
    suspend fun insertSessions(vararg sessions: AiOcrSessionEntity)

    suspend fun updateSessions(vararg sessions: AiOcrSessionEntity)

    /**
     * Deleting an id that has no row is not an error. It changes nothing.
     */
    suspend fun deleteSessionById(sessionId: String)

    /**
     * This is the only read that returns a Flow. The other reads complete once.
     */
    fun observeSessionsByUser(userId: String): Flow<List<AiOcrSessionEntity>>

    suspend fun getSessionsByUser(userId: String): List<AiOcrSessionEntity>

    suspend fun getUnownedSessions(): List<AiOcrSessionEntity>

    /**
     * The result is null when no session has the given id.
     */
    suspend fun getSessionById(id: String): AiOcrSessionEntity?
}
