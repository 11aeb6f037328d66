package app.billing.impl

import app.db.query.PurchaseDao2

/**
 * Holds the DAO that SetInAppPurchasesCoroutine reads from.
 */
internal class BillingDaoHolder(val dao: PurchaseDao2)
