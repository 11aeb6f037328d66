package app.repository

import com.pelvimex.aiocr.domain.models.TextRecognizeSession

/** The legacy text-recognize sessions that are migrated to AI OCR sessions. */
interface ConfigRepository {
    /** The sessions not yet marked deprecated. */
    suspend fun loadConfig(): List<TextRecognizeSession>

    /** Marks a session deprecated. */
    fun getCachedValue(configId: String)

    /** The session's stored HTML content, or null. */
    suspend fun saveValue(sessionId: String): String?
}
