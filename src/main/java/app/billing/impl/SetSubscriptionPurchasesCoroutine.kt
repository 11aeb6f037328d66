package app.billing.impl

import app.logging.Logger
import com.pelvimex.aiocr.data.db.entity.NoteinGoogleSubscriptionPurchaseEntity

suspend fun setSubscriptionPurchases(
    localSources: BillingDaoHolder,
    productType: String,
    existingPurchases: List<NoteinGoogleSubscriptionPurchaseEntity>
) {
    val localPurchases = localSources.dao.getSubscriptionPurchases(productType)
    // Tokens stored locally that are no longer among the given purchases
    val expiredPurchasesToken = localPurchases.filter { localPurchase ->
        existingPurchases.none { googlePurchase ->
            googlePurchase.purchaseToken == localPurchase.purchaseToken
        }
    }.map { it.purchaseToken }
    // An empty existingPurchases list marks every stored token of this user as expired, so all of
    // them are deleted below.
    localSources.dao.insertSubscriptionPurchases(*existingPurchases.toTypedArray())
    if (expiredPurchasesToken.isNotEmpty()) {
        Logger.tag("NoteinGoogleBillingLocalDataSource")
        Logger.w("Removing subscription purchases: $expiredPurchasesToken")
        // productType holds the user id: deletion is limited to this user, so other users' rows stay.
        localSources.dao.deleteSubscriptionPurchases(productType, expiredPurchasesToken)
    }
}
