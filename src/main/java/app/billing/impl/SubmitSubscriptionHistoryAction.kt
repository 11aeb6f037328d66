/*
 * Sends the purchase tokens from Play subscription history records to the subscription endpoint
 * and returns the server's list as a Resource. Each record is reduced to its token, so none of its
 * other fields reach the server.
 */
package app.billing.impl

import com.android.billingclient.api.PurchaseHistoryRecord
import app.billing.PurchaseApi
import app.common.Resource
import com.pelvimex.aiocr.domain.models.transactions.google.NoteinGoogleSubscriptionPurchase

/**
 * Submits subscription history records to billing backend.
 */
class SubmitSubscriptionHistoryAction(
    private val records: List<PurchaseHistoryRecord>,
    private val dataSource: BillingApiClient,
) {
    suspend operator fun invoke(): Resource<List<*>> {
        // An empty history makes no request and returns success with code "0" and an empty list.
        if (records.isEmpty()) {
            return Resource(code = "0", success = true, data = listOf<NoteinGoogleSubscriptionPurchase>())
        }
        val purchaseIds = records.map { record ->
            record.purchaseToken
        }
        val response = try {
            dataSource.apiService.submitSubscriptionPurchases(
                request = PurchaseApi.SubmitSubscriptionRequest(list = purchaseIds)
            )
        } catch (e: Exception) {
            // A thrown exception yields a failed Resource holding only this code and the exception
            // message.
            return Resource("199999", message = e.message)
        }

        val result = response.body()

        return if (response.isSuccessful && result != null) {
            val subscriptions = result.data?.list
            Resource(result.code, result.message, subscriptions, result.success)
        } else {
            // A non-success status or a null body gives success false, with code and message taken
            // from the body when present.
            Resource(result?.code, result?.message, success = false)
        }
    }
}
