/*
 * Bridges a purchases callback to coroutines: complete wraps both arguments in a PurchasesResult
 * and completes the shared deferred, which a coroutine can await.
 */
package app.billing.result

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.CompletableDeferred as o000O0O0_2
import kotlinx.coroutines.CompletableDeferred as o000O_2

class PurchasesResultCallback(
    deferred: o000O_2<PurchasesResult>
) {
    val deferred: o000O0O0_2<PurchasesResult> = deferred

    fun complete(billingResult: BillingResult, purchasesList: List<Purchase>) {
        // Only the first completion takes effect; repeated calls leave the stored result
        // unchanged.
        deferred.complete(PurchasesResult(billingResult, purchasesList))
    }
}
