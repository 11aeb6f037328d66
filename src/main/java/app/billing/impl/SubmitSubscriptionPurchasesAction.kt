/*
 * Sends the tokens of subscription Purchase objects to the same subscription endpoint that history
 * records use, and returns the server's list as a Resource; empty input returns an empty
 * successful list without a request.
 */
package app.billing.impl

import com.android.billingclient.api.Purchase
import app.billing.PurchaseApi
import app.common.Resource

/**
 * Submits subscription purchases to the billing backend.
 */
class SubmitSubscriptionPurchasesAction(
    private val purchases: List<Purchase>,
    private val dataSource: BillingApiClient,
) {
    suspend operator fun invoke(): Resource<List<*>> {
        if (purchases.isEmpty()) {
            return Resource(code = "0", success = true, data = emptyList<Any>())
        }
        val purchaseIds = purchases.map { purchase ->
            purchase.purchaseToken
        }
        val response = try {
            dataSource.apiService.submitSubscriptionPurchases(
                request = PurchaseApi.SubmitSubscriptionRequest(list = purchaseIds)
            )
        } catch (e: Exception) {
            return Resource("199999", message = e.message)
        }

        val result = response.body()

        // Both a successful HTTP status and a non-null body are needed here; the server's own
        // success flag is passed through unchanged, so data can be present while success is false.
        return if (response.isSuccessful && result != null) {
            val subscriptionPurchases = result.data?.list
            Resource(result.code, result.message, subscriptionPurchases, result.success)
        } else {
            Resource(result?.code, result?.message, success = false)
        }
    }
}
