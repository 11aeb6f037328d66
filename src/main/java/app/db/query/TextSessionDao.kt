/*
 * Access to legacy text-recognize sessions: one non-suspending write and one suspending read.
 */
package app.db.query

import com.pelvimex.aiocr.data.db.entity.TextRecognizeSessionEntity

interface TextSessionDao {
    /**
     * Plain function, so it runs on the caller's thread, unlike getSessions.
     */
    fun deprecateSession(id: String)

    suspend fun getSessions(): List<TextRecognizeSessionEntity>
}
