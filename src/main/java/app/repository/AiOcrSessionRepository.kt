package app.repository

import android.net.Uri
import com.pelvimex.aiocr.domain.models.ocr.AiOcrSession
import com.pelvimex.aiocr.domain.models.ocr.AiOcrSessionInputSource
import kotlinx.coroutines.flow.Flow
import java.io.File

/**
 * AI OCR sessions, addressed by session id for every call except listing and whole-session save or
 * submit.
 */
interface AiOcrSessionRepository {
    /** Inserts a new session. */
    suspend fun saveSession(session: AiOcrSession)

    /** The user's sessions, re-emitted on every change. */
    fun getSessionFlow(userId: String): Flow<List<AiOcrSession>>

    /** The user's sessions, read once. */
    suspend fun getSessionsByUser(userId: String): List<AiOcrSession>

    /** Updates many sessions at once. */
    suspend fun updateSessions(sessions: List<AiOcrSession>)

    /** The sessions that belong to no user. */
    suspend fun getOrphanSessions(): List<AiOcrSession>

    suspend fun findSession(sessionId: String): AiOcrSession?

    /** Deletes the session's files and its row. */
    suspend fun deleteSession(sessionId: String)

    /** Saves a picked image into the session folder. */
    suspend fun saveSessionImage(sessionId: String, uri: Uri): File?

    /** Copies the input source into app storage; null when nothing could be copied. */
    suspend fun updateInputSource(sessionId: String, inputSource: AiOcrSessionInputSource): AiOcrSessionInputSource?

    /** Updates one session. */
    suspend fun submitSession(session: AiOcrSession)
}
