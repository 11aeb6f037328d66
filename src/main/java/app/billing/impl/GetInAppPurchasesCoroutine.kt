package app.billing.impl

import app.common.Resource

internal class GetInAppPurchasesCoroutine(private val dataSource: BillingApiClient) {

    /**
     * Failures never throw: each path returns a Resource, with null data on error.
     */
    suspend fun run(): Resource<List<PurchaseDto>?> {
        return try {
            val response = dataSource.apiService.listProductPurchases()
            if (response.isSuccessful() && response.result != null) {
                val data = response.result.data?.purchases
                Resource<List<PurchaseDto>?>(
                    response.result.code,
                    response.result.message,
                    data,
                    response.result.success
                )
            } else {
                Resource<List<PurchaseDto>?>(
                    response.result?.code,
                    response.result?.message,
                    null,
                    false
                )
            }
        } catch (e: Exception) {
            // Any exception becomes code "199999" with the exception message and null data.
            Resource<List<PurchaseDto>?>("199999", e.message, null, false)
        }
    }
}
