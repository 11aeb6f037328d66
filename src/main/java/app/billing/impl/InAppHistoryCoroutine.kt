/*
 * Queries the in-app purchase history through the repository's remote API.
 */
package app.billing.impl

import com.android.billingclient.api.BillingClient

suspend fun fetchInAppHistory(billingClient: GoogleBillingRepoImpl) =
    billingClient.remoteApi.queryPurchaseHistory(BillingClient.ProductType.INAPP)
