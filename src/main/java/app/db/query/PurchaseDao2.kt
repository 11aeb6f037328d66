package app.db.query

import com.pelvimex.aiocr.data.db.entity.NoteinGoogleInAppPurchaseEntity
import com.pelvimex.aiocr.data.db.entity.NoteinGoogleSubscriptionPurchaseEntity
import kotlinx.coroutines.flow.Flow

/**
 * Inserts suspend; the get and delete methods block and the observe methods return a Flow. Every
 * read and delete is limited to one user id.
 */
interface PurchaseDao2 {
    suspend fun insertInAppPurchases(vararg purchases: NoteinGoogleInAppPurchaseEntity)

    suspend fun insertSubscriptionPurchases(vararg purchases: NoteinGoogleSubscriptionPurchaseEntity)

    fun getInAppPurchases(userId: String): List<NoteinGoogleInAppPurchaseEntity>

    fun getSubscriptionPurchases(userId: String): List<NoteinGoogleSubscriptionPurchaseEntity>

    fun observeInAppPurchases(userId: String): Flow<List<NoteinGoogleInAppPurchaseEntity>>

    fun observeSubscriptionPurchases(userId: String): Flow<List<NoteinGoogleSubscriptionPurchaseEntity>>

    fun deleteInAppPurchases(userId: String, purchaseTokens: List<String>)

    fun deleteSubscriptionPurchases(userId: String, purchaseTokens: List<String>)
}
