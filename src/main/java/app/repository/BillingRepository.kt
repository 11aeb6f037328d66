package app.repository

import app.common.Resource
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.pelvimex.aiocr.domain.models.transactions.google.FirebaseUserMembership
import com.pelvimex.aiocr.domain.models.transactions.google.NoteinGoogleInAppPurchase
import com.pelvimex.aiocr.domain.models.transactions.google.NoteinGoogleSubscriptionPurchase
import kotlinx.coroutines.flow.Flow

/** Google Play purchases of a user, verified, bound and cached through the app's back end. */
interface BillingRepository {
    /** Play product details of productType ("inapp"/"subs"); null when not ready, failed or none found. */
    suspend fun queryProductDetails(productIds: List<String>, productType: String): List<ProductDetails>?

    /** Restores from Play purchase history: submits the tokens the server reports unbound, then re-syncs. */
    suspend fun restorePurchases(userId: String, forceRefresh: Boolean): Resource<Unit>

    /** Has the back end acknowledge every purchased, not yet acknowledged Play purchase. */
    suspend fun checkPendingPurchases(userId: String)

    /** Verifies and acknowledges one purchase with the back end ("0" only when it then shows up acknowledged). */
    suspend fun acknowledgePurchase(productType: String, purchase: Purchase, payload: String?, userId: String): Resource<Unit>

    /** Submits one already acknowledged purchase to the back end, then re-syncs. */
    suspend fun restorePurchases(productType: String, purchase: Purchase, userId: String): Resource<Unit>

    /** Syncs the server's in-app purchases into the local cache and returns the cached ones. */
    suspend fun fetchInAppPurchases(userId: String): List<NoteinGoogleInAppPurchase>

    /** Syncs the server's subscriptions into the local cache and returns the cached ones. */
    suspend fun fetchSubscriptionPurchase(userId: String): List<NoteinGoogleSubscriptionPurchase>

    /** Starts both syncs in the background and returns at once. */
    fun checkVipEntitlement(userId: String, enable: Boolean)

    /** The user's membership, rebuilt from the local cache whenever either purchase table changes. */
    fun getBillingFlow(userId: String): Flow<FirebaseUserMembership>
}
