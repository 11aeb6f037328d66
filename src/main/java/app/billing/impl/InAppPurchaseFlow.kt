package app.billing.impl

import com.pelvimex.aiocr.data.db.entity.NoteinGoogleInAppPurchaseEntity
import com.pelvimex.aiocr.domain.models.transactions.google.NoteinGoogleInAppPurchase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * InAppPurchaseFlow class - [Flow] implementation class that maps the given flow from [NoteinGoogleInAppPurchaseEntity]
 * to [Flow] of generic type [NoteinGoogleInAppPurchase]
 *
 * @param [flow] the given flow emitting a list of [NoteinGoogleInAppPurchaseEntity]
 * @param [repoImp] the repository whose mapper converts the entities
 */
class InAppPurchaseFlow(
    private val flow: Flow<List<NoteinGoogleInAppPurchaseEntity>>,
    private val repoImp: GoogleBillingRepoImpl
) : Flow<List<NoteinGoogleInAppPurchase>> {
    /**
     * Every call builds a fresh mapping collector and collects the upstream flow again, so each
     * collector gets its own upstream collection.
     */
    override suspend fun collect(collector: FlowCollector<List<NoteinGoogleInAppPurchase>>) {
        val purchaseCollector = InAppPurchaseMappingCollector(
            collector = collector,
            repoImp = repoImp
        )
        flow.collect(purchaseCollector)
    }

    /**
     * InAppPurchaseMappingCollector class - A [FlowCollector] implementation class
     * that collects and maps the given [NoteinGoogleInAppPurchaseEntity] list to [NoteinGoogleInAppPurchase] list.
     * This is the layer between [InAppPurchaseFlow] and the [collector]
     * @param collector - the [FlowCollector] to emit [NoteinGoogleInAppPurchase]
     */
    class InAppPurchaseMappingCollector constructor(
        private val collector: FlowCollector<List<NoteinGoogleInAppPurchase>>,
        private val repoImp: GoogleBillingRepoImpl
    ) :
        FlowCollector<List<NoteinGoogleInAppPurchaseEntity>> {
        override suspend fun emit(value: List<NoteinGoogleInAppPurchaseEntity>) {
            // Maps the whole list on each emission, keeping order. An empty list is passed on as
            // an empty list, and upstream waits until the downstream emit returns.
            collector.emit(value.map { entity -> repoImp.mapper.toInAppModel(entity) })
        }
    }
}
