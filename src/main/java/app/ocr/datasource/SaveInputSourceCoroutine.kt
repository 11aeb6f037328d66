/*
 * Stores an input source for one session under the data source's shared lock and returns whatever
 * saveSourceInputs yields, which may be null.
 */
package app.ocr.datasource

import com.pelvimex.aiocr.domain.models.ocr.AiOcrSessionInputSource
import kotlinx.coroutines.sync.withLock

class SaveInputSourceCoroutine(
    private val dataSource: AiOcrSessionLocalDataSource,
    private val sessionId: String,
    private val inputSource: AiOcrSessionInputSource,
) {
    suspend operator fun invoke(): AiOcrSessionInputSource? =
        dataSource.scope.withLock {
            dataSource.saveSourceInputs(sessionId, inputSource)
        }
}
