/*
 * Wraps an upstream flow of nullable ints and re-emits each value as its absolute value, passing
 * nulls through unchanged.
 */
package app.ocr.datasource

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.math.abs

class QuotaAmountFlow(private val upstream: Flow<Int?>) : Flow<Int?> {
    override suspend fun collect(collector : FlowCollector<Int?>) {
        upstream.collect {
            collector.emit(it?.let { value -> abs(value) })
        }
    }
}
