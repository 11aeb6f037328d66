/*
 * Clears one stored session while holding the data source's shared lock, so concurrent locked
 * edits cannot interleave.
 */
package app.ocr.datasource

import kotlinx.coroutines.sync.withLock

class DeleteSessionCoroutine(
    private val dataSource: AiOcrSessionLocalDataSource,
    private val sessionId: String
) {
    suspend operator fun invoke() {
        dataSource.scope.withLock {
            dataSource.clearSession(sessionId)
        }
    }
}
