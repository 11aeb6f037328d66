/*
 * Fetches the subscription purchases from the billing API and maps the reply into a Resource the
 * same way the in-app fetch does.
 */
package app.billing.impl

import app.common.Resource
import com.pelvimex.aiocr.domain.models.transactions.google.NoteinGoogleSubscriptionPurchase as SubscriptionDto

internal class GetSubscriptionPurchasesCoroutine(private val dataSource: BillingApiClient) {

    suspend fun run(): Resource<List<SubscriptionDto>?> {
        return try {
            val response = dataSource.apiService.listSubscriptionPurchases()
            val body = response.body()
            // Both checks matter because a successful status can still carry a null body, which
            // then takes the failure branch with a null list.
            if (response.isSuccessful() && body != null) {
                val data = body.data?.list
                Resource<List<SubscriptionDto>?>(
                    body.code,
                    body.message,
                    data,
                    body.success
                )
            } else {
                Resource<List<SubscriptionDto>?>(
                    body?.code,
                    body?.message,
                    null,
                    false
                )
            }
        } catch (e: Exception) {
            // Exceptions from the call or from reading the body are reported as a failed Resource
            // instead of being thrown.
            Resource<List<SubscriptionDto>?>("199999", e.message, null, false)
        }
    }
}
