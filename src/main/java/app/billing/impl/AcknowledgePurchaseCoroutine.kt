/*
 * Sends a purchase acknowledgement to the backend and wraps the result in a Resource. The product
 * type decides whether the product or the subscription endpoint is called.
 */
package app.billing.impl

import app.billing.PurchaseApi.AcknowledgePurchaseRequest
import app.common.Resource
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase

suspend fun acknowledgePurchaseCoroutine(
    purchase: Purchase,
    discountId: String?,
    productType: String,
    dataSources: BillingApiClient
): Resource<Boolean> {
    // Only the first product ID of the purchase is sent. This index sits outside the try, so an
    // empty products list throws to the caller.
    val request = AcknowledgePurchaseRequest(
        productId = purchase.products[0],
        purchaseToken = purchase.purchaseToken,
        discountId = discountId
    )
    val response = try {
        // Any type other than INAPP goes to the subscription endpoint.
        val isProduct = productType == BillingClient.ProductType.INAPP
        if (isProduct) {
            dataSources.apiService.acknowledgeProductPurchase(request)
        } else {
            dataSources.apiService.acknowledgeSubscriptionPurchase(request)
        }
    } catch (e: Exception) {
        // Thrown failures become code 199999 with the exception message and false data.
        return Resource("199999", e.message, false, false)
    }
    // A non-2xx status or a null body gives null data with the body's code and message, if there
    // are any. Otherwise the body is returned unchanged.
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
