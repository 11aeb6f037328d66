/*
 * Re-emits each page list from the source, sorted by the id ranks in order, as a new list that
 * leaves the source list unchanged.
 */
package com.pelvimex.aiocr.ui.ocr.viewmodel

import com.pelvimex.aiocr.domain.models.ocr.AiOcrTextPage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map

internal class TextPageListFlow(
    private val source: Flow<List<AiOcrTextPage>>,
    private val order: Map<String, Int>,
) : Flow<List<AiOcrTextPage>> {
    override suspend fun collect(collector: FlowCollector<List<AiOcrTextPage>>) {
        source.map {
            // sortedWith is stable, so pages with equal or missing ranks keep source order; ranks
            // {b: 0, a: 1} turn [a, b] into [b, a].
            it.sortedWith(TextPageComparator(order))
        }.collect(collector)
    }
}
