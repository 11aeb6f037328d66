/*
 * Posts each in-app purchase's token and product id to the backend and returns the list from the
 * server's reply as a Resource. Empty input makes no request, a thrown exception becomes a failed
 * Resource with its message, and an error reply gives success false.
 */
package app.billing.impl

import com.android.billingclient.api.Purchase
import app.billing.PurchaseApi
import app.common.Resource

/**
 * Submits in-app purchases to the billing backend.
 */
class SubmitInAppPurchasesAction(
    private val purchases: List<Purchase>,
    private val dataSource: BillingApiClient,
) {
    suspend operator fun invoke(): Resource<List<*>> {
        if (purchases.isEmpty()) {
            return Resource(code = "0", success = true, data = listOf<Purchase>())
        }
        // Only the first product id of each purchase is sent with its token.
        val purchaseApiModels = purchases.map { purchase ->
            PurchaseApi.SubmitInAppPurchaseRequest.Purchase(purchaseToken = purchase.purchaseToken, productId = purchase.products[0])
        }

        val request = PurchaseApi.SubmitInAppPurchaseRequest(
            list = purchaseApiModels
        )
        val response = try {
            dataSource.apiService.submitProductPurchases(request)
        } catch (e: Exception) {
            return Resource("199999", message = e.message)
        }

        val result = response.body()

        return if (response.isSuccessful && result != null) {
            val purchases = result.data?.list
            Resource(result.code, result.message, purchases, result.success)
        } else {
            // A non-success status or a null body yields success false, with the body's code and
            // message when there is one.
            Resource(result?.code, result?.message, success = false)
        }
    }
}
