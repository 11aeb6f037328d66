package app.billing.impl

import app.common.Resource

internal class GetSubscriptionPurchasesCoroutine(private val dataSource: BillingApiClient) {

    suspend fun run(): Resource<List<SubscriptionDto>?> {
        // Same result mapping as the in-app purchase list, reading subscriptions instead of
        // purchases.
        return try {
            val response = dataSource.apiService.listSubscriptionPurchases()
            // Needs both HTTP success and a parsed body; the subscriptions list may still be null.
            if (response.isSuccessful() && response.result != null) {
                val data = response.result.data?.subscriptions
                Resource<List<SubscriptionDto>?>(
                    response.result.code,
                    response.result.message,
                    data,
                    response.result.success
                )
            } else {
                Resource<List<SubscriptionDto>?>(
                    response.result?.code,
                    response.result?.message,
                    null,
                    false
                )
            }
        } catch (e: Exception) {
            // Any exception becomes code "199999" with the exception message and null data.
            Resource<List<SubscriptionDto>?>("199999", e.message, null, false)
        }
    }
}
