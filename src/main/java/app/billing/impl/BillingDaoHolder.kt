package app.billing.impl

import app.db.query.PurchaseDao2
import com.pelvimex.aiocr.data.db.entity.NoteinGoogleInAppPurchaseEntity
import com.pelvimex.aiocr.data.db.entity.NoteinGoogleSubscriptionPurchaseEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds the DAO that SetInAppPurchasesCoroutine reads from.
 * It is the local purchase cache: one user's rows are replaced by the server's list on each save.
 */
class BillingDaoHolder(val dao: PurchaseDao2) {

    /** Stores the user's in-app purchases and deletes the user's in-app rows missing from them. */
    suspend fun saveInAppPurchases(userId: String, purchases: List<NoteinGoogleInAppPurchaseEntity>) =
        SetInAppPurchasesCoroutine(this, userId, purchases).run()

    /** Stores the user's subscriptions and deletes the user's subscription rows missing from them. */
    suspend fun saveSubscriptionPurchases(userId: String, purchases: List<NoteinGoogleSubscriptionPurchaseEntity>) =
        setSubscriptionPurchases(this, userId, purchases)

    suspend fun getInAppPurchases(userId: String): List<NoteinGoogleInAppPurchaseEntity> =
        withContext(Dispatchers.IO) { dao.getInAppPurchases(userId) }

    suspend fun getSubscriptionPurchases(userId: String): List<NoteinGoogleSubscriptionPurchaseEntity> =
        withContext(Dispatchers.IO) { dao.getSubscriptionPurchases(userId) }
}
