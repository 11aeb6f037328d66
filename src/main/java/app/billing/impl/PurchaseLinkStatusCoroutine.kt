package app.billing.impl

import app.billing.PurchaseApi.PurchaseLinkStatusRequest
import app.common.Resource
import com.android.billingclient.api.BillingClient

suspend fun getPurchaseLinkStatus(
    productType: String,
    dataSources: BillingApiClient,
    purchaseTokens: List<String>
): Resource<*> {
    // Exceptions become code "199999" with null data.
    val response = try {
        val isProduct = productType == BillingClient.ProductType.INAPP
        val request = PurchaseLinkStatusRequest(purchaseTokens = purchaseTokens)
        if (isProduct) {
            dataSources.apiService.getProductBindStatuses(request)
        } else {
            dataSources.apiService.getSubscriptionBindStatuses(request)
        }
    } catch (e: Exception) {
        return Resource("199999", e.message, null, false)
    }
    // On failure, the server's code and message are kept when a body exists, otherwise both are
    // null.
    return if (!response.isSuccessful || response.data == null) {
        Resource(
            response.data?.code,
            response.data?.message,
            null,
            false
        )
    } else {
        response.data!!
    }
}
