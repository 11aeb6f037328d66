/*
 * Sends purchase token strings to the backend in one request and turns the reply into a Resource
 * holding a Bundle. The in-app and subscription lists from the reply go under the keys "inapp" and
 * "subs", and either may be null when the reply has no data.
 */
package app.billing.impl

import android.os.Bundle
import androidx.core.os.bundleOf
import app.billing.PurchaseApi
import app.common.Resource

/**
 * Submits purchase history records to backend.
 */
class SubmitHistoryRecordsAction(
    private val records: List<String>,
    private val dataSource: BillingApiClient,
) {
    suspend operator fun invoke(): Resource<Bundle> {
        if (records.isEmpty()) {
            // An empty token list makes no request and returns success with code "0" and an empty
            // Bundle.
            return Resource("0", success = true, data = bundleOf())
        }
        val response = try {
            dataSource.apiService.submitPurchases(
                PurchaseApi.SubmitPurchasesRequest(
                    list = records
                )
            )
        } catch (e: Exception) {
            // Any thrown exception becomes a failed Resource carrying only that code and the
            // exception message.
            return Resource("199999", message = e.message)
        }
        val result = response.body()
        return if (response.isSuccessful && result != null) {
            val productPurchases = result.data?.productPurchases
            val subscriptionPurchases = result.data?.subscriptionPurchases
            val bundle = bundleOf(
                "inapp" to productPurchases,
                "subs" to subscriptionPurchases
            )

            Resource(
                result.code,
                result.message,
                bundle,
                result.success,
            )
        } else {
            // A non-success status or a null body gives success false, with code and message null
            // when the body is null.
            Resource(result?.code, result?.message, success = false)
        }
    }
}
