/*
 * Wraps a Flow of subscription purchase entity lists and, on collection, turns each emitted list
 * into domain models with the repository's mapper.
 */
package app.billing.impl

import com.pelvimex.aiocr.data.db.entity.NoteinGoogleSubscriptionPurchaseEntity
import com.pelvimex.aiocr.domain.models.transactions.google.NoteinGoogleSubscriptionPurchase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow wrapper that maps DB entities into domain models.
 */
internal class SubscriptionPurchasesFlow(
    private val upstream: Flow<List<NoteinGoogleSubscriptionPurchaseEntity>>,
    private val repository: GoogleBillingRepoImpl,
) : Flow<List<NoteinGoogleSubscriptionPurchase>> {

    override suspend fun collect(collector: FlowCollector<List<NoteinGoogleSubscriptionPurchase>>) {
        // Each call to collect collects the upstream anew, and the mapping runs per emitted list
        // in the collector's coroutine.
        upstream.collect { entities ->
            collector.emit(entities.map { entity ->
                repository.mapper.toSubscriptionModel(entity)
            })
        }
    }
}
