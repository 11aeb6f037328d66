/*
 * Syncs the stored in-app purchases for one key with a new list. It collects the stored tokens
 * that are absent from the list, hands the whole list to insertInAppPurchases, and then deletes
 * those collected tokens.
 */
package app.billing.impl

import com.pelvimex.aiocr.data.db.entity.NoteinGoogleInAppPurchaseEntity
import app.logging.Logger as AppLogger

internal class SetInAppPurchasesCoroutine(
    private val localDataSource: BillingDaoHolder,
    private val productType: String,
    private val purchases: List<NoteinGoogleInAppPurchaseEntity>
) {
    suspend fun run() {
        val dao = localDataSource.dao
        // Stored purchases that are missing from the new list are removed after the insert.
        val deletedPurchaseTokens = dao.getInAppPurchases(productType)
            .asSequence()
            .filter { p -> purchases.none { it.purchaseToken == p.purchaseToken } }
            .map(NoteinGoogleInAppPurchaseEntity::purchaseToken)
            .toMutableList()
        dao.insertInAppPurchases(*purchases.toTypedArray())
        // If the stored tokens are A, B and C and the new list holds B and D, then A and C are
        // deleted; when every stored token is still listed, both the log and the delete are
        // skipped.
        if (deletedPurchaseTokens.isNotEmpty()) {
            AppLogger.logger.tag("NoteinGoogleBillingLocalDataSource")
            AppLogger.logger.log("Removing in-app purchases: ${deletedPurchaseTokens}")
            dao.deleteInAppPurchases(productType, deletedPurchaseTokens)
        }
    }
}
