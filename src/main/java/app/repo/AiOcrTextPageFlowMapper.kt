/*
 * Adapts a flow of text page entity lists into a flow of AiOcrTextPage lists, converting each
 * element through the sessionMapper of the given repository.
 */
package app.repo

import com.pelvimex.aiocr.data.db.entity.AiOcrTextPageEntity
import com.pelvimex.aiocr.domain.models.ocr.AiOcrTextPage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AiOcrTextPageFlowMapper(
    private val sourceFlow: Flow<List<AiOcrTextPageEntity>>,
    private val mapper: AiOcrTextPageRepositoryImpl
) : Flow<List<AiOcrTextPage>> {

    /**
     * Nothing is read from sourceFlow until collect is called, and each upstream list is converted
     * whole and emitted once, in order.
     */
    override suspend fun collect(collector: FlowCollector<List<AiOcrTextPage>>) {
        sourceFlow.collect { flow ->
            collector.emit(flow.map { mapper.sessionMapper.fromEntity(it) })
        }
    }
}
