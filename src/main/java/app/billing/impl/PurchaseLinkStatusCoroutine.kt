/*
 * Asks the backend for the link status of several purchase tokens and wraps the reply in a
 * Resource. The product type chooses between the product and the subscription endpoint.
 */
package app.billing.impl

import app.billing.PurchaseApi.GetPurchaseLinkStatusRequest as PurchaseLinkStatusRequest
import app.billing.PurchaseApi.GetPurchaseLinkStatusResponse
import app.common.Resource
import com.android.billingclient.api.BillingClient

suspend fun getPurchaseLinkStatus(
    productType: String,
    dataSources: BillingApiClient,
    purchaseTokens: List<String>
): Resource<GetPurchaseLinkStatusResponse> {
    val response = try {
        val isProduct = productType == BillingClient.ProductType.INAPP
        // All tokens go out in one request.
        val request = PurchaseLinkStatusRequest(list = purchaseTokens)
        if (isProduct) {
            dataSources.apiService.getProductBindStatuses(request)
        } else {
            dataSources.apiService.getSubscriptionBindStatuses(request)
        }
    } catch (e: Exception) {
        // Thrown failures map to code 199999 with the exception message and null data.
        return Resource("199999", e.message, null, false)
    }
    // If the call fails or the body is absent, the code and message come from the body and are
    // null when it is missing.
    return if (!response.isSuccessful || response.body() == null) {
        Resource(
            response.body()?.code,
            response.body()?.message,
            null,
            false
        )
    } else {
        response.body()!!
    }
}
