/*
 * Adapts a flow of session entity lists into a flow of AiOcrSession lists, converting each element
 * through the sessionMapper of the given AiOcrSessionRepoImpl.
 */
package app.repo

import com.pelvimex.aiocr.data.db.entity.AiOcrSessionEntity
import com.pelvimex.aiocr.domain.models.ocr.AiOcrSession
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AiOcrSessionFlowMapper(
    private val sourceFlow: Flow<List<AiOcrSessionEntity>>,
    private val mapper: AiOcrSessionRepoImpl
) : Flow<List<AiOcrSession>> {

    /**
     * Nothing is read from sourceFlow until collect is called, and each upstream list is converted
     * whole and emitted once, in order.
     */
    override suspend fun collect(collector: FlowCollector<List<AiOcrSession>>) {
        sourceFlow.collect { flow ->
            collector.emit(flow.map { mapper.sessionMapper.fromEntity(it) })
        }
    }
}
