/*
 * Bridges a listener-style billing callback to coroutines: complete wraps its two arguments in a
 * ProductDetailsResult and completes the shared deferred that a coroutine awaits.
 */
package app.billing.result

import com.android.billingclient.api.BillingResult
import kotlinx.coroutines.CompletableDeferred as o000O0O0_2
import kotlinx.coroutines.CompletableDeferred as o000O_2

class ProductDetailsResultCallback(
    deferred: o000O_2<ProductDetailsResult>
) {
    val deferred: o000O0O0_2<ProductDetailsResult> = deferred

    fun complete(billingResult: BillingResult, productDetailsList: ArrayList<*>?) {
        // Only the first call completes the deferred; later calls are ignored.
        deferred.complete(ProductDetailsResult(billingResult, productDetailsList))
    }
}
