/*
 * Bridges a purchase history callback to coroutines: complete wraps the billing result and the
 * nullable record list in a PurchaseHistoryResult and completes the shared deferred.
 */
package app.billing.result

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchaseHistoryRecord
import kotlinx.coroutines.CompletableDeferred as o000O0O0_2
import kotlinx.coroutines.CompletableDeferred as o000O_2

class PurchaseHistoryResultCallback(
    deferred: o000O_2<PurchaseHistoryResult>
) {
    val deferred: o000O0O0_2<PurchaseHistoryResult> = deferred

    fun complete(billingResult: BillingResult, purchaseHistory: List<PurchaseHistoryRecord>?) {
        // A deferred that is already completed ignores this and later calls.
        deferred.complete(PurchaseHistoryResult(billingResult, purchaseHistory))
    }
}
