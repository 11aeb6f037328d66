/*
 * Fetches the in-app product purchases from the billing API and wraps the outcome in a Resource. A
 * successful response with a body passes the server's code, message, list and success flag
 * through, while any other response keeps the code and message but forces a null list and false.
 */
package app.billing.impl

import app.common.Resource
import com.pelvimex.aiocr.domain.models.transactions.google.NoteinGoogleInAppPurchase as PurchaseDto

internal class GetInAppPurchasesCoroutine(private val dataSource: BillingApiClient) {

    suspend fun run(): Resource<List<PurchaseDto>?> {
        return try {
            val response = dataSource.apiService.listProductPurchases()
            val body = response.body()
            if (response.isSuccessful() && body != null) {
                val data = body.data?.list
                Resource<List<PurchaseDto>?>(
                    body.code,
                    body.message,
                    data,
                    body.success
                )
            } else {
                Resource<List<PurchaseDto>?>(
                    body?.code,
                    body?.message,
                    null,
                    false
                )
            }
        } catch (e: Exception) {
            // Any thrown exception becomes a failed Resource with the fixed code "199999" and the
            // exception's message.
            Resource<List<PurchaseDto>?>("199999", e.message, null, false)
        }
    }
}
