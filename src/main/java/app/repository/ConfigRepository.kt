package app.repository

import com.pelvimex.aiocr.domain.models.TextRecognizeSession

/** The legacy text-recognize sessions that are migrated to AI OCR sessions. */
interface ConfigRepository {
    /** The sessions not yet marked deprecated. */
    suspend fun getSessions(): List<TextRecognizeSession>

    /** Marks a session deprecated. */
    fun deprecateSession(sessionId: String)

    /** The session's stored HTML content, or null. */
    suspend fun getSessionContent(sessionId: String): String?
}
