/*
 * Queries the remote API's purchase history for the "subs" product type.
 */
package app.billing.impl

class SubscriptionHistoryResultCoroutine(private val repo: GoogleBillingRepoImpl) {
    suspend fun run() = repo.remoteApi.queryPurchaseHistory("subs")
}
