package app.billing.impl

import app.billing.PurchaseApi
import app.billing.PurchaseApi.GetPurchaseLinkStatusResponse
import app.common.Resource
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.pelvimex.aiocr.domain.models.transactions.google.NoteinGoogleInAppPurchase
import com.pelvimex.aiocr.domain.models.transactions.google.NoteinGoogleSubscriptionPurchase

/**
 * Remote data source holding the API service for purchase-related calls.
 */
class BillingApiClient(val apiService: PurchaseApi) {

    /** Submits the Play in-app history records (token + first product id); the server's in-app list. */
    suspend fun submitInAppHistory(records: List<PurchaseHistoryRecord>): Resource<List<NoteinGoogleInAppPurchase>?> =
        SubmitInAppHistoryRecordsCoroutine(records, this).run()

    /** Submits the Play subscription history tokens. */
    suspend fun submitSubscriptionHistory(records: List<PurchaseHistoryRecord>): Resource<List<*>> =
        SubmitSubscriptionHistoryAction(records, this)()

    /** Submits locally cached purchase tokens (in-app and subscriptions together). */
    suspend fun submitLocalPurchases(tokens: List<String>): Resource<*> =
        SubmitHistoryRecordsAction(tokens, this)()

    /** Asks the server to verify and acknowledge one purchase; data is true when it did. */
    suspend fun acknowledgePurchase(purchase: Purchase, discountId: String?, productType: String): Resource<Boolean> =
        acknowledgePurchaseCoroutine(purchase, discountId, productType, this)

    /** Submits already acknowledged in-app purchases. */
    suspend fun submitInAppPurchases(purchases: List<Purchase>): Resource<List<*>> =
        SubmitInAppPurchasesAction(purchases, this)()

    /** Submits already acknowledged subscription purchases. */
    suspend fun submitSubscriptionPurchases(purchases: List<Purchase>): Resource<List<*>> =
        SubmitSubscriptionPurchasesAction(purchases, this)()

    /** The user's in-app purchases as the server has them. */
    suspend fun fetchInAppPurchases(): Resource<List<NoteinGoogleInAppPurchase>?> =
        GetInAppPurchasesCoroutine(this).run()

    /** The user's subscription purchases as the server has them. */
    suspend fun fetchSubscriptionPurchases(): Resource<List<NoteinGoogleSubscriptionPurchase>?> =
        GetSubscriptionPurchasesCoroutine(this).run()

    /** The bind status of each token of productType: 0 unbound, 2 bound to another account. */
    suspend fun fetchPurchaseStatus(productType: String, purchaseTokens: List<String>): Resource<GetPurchaseLinkStatusResponse> =
        getPurchaseLinkStatus(productType, this, purchaseTokens)
}
