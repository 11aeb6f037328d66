/*
 * Implements the billing repository by moving Google Play purchase data between the Play billing
 * data source, a backend client and a local cache kept per user. Purchases that are acknowledged
 * or restored are submitted to the backend, and then both fetch methods pull the backend's
 * purchase lists, save them into the cache and return what the cache holds. Restoring from history
 * first runs getUnboundPurchases, which asks the backend for the status of every Play history
 * token and keeps only those with status 0. It then submits in-app, subscription and local-cache
 * records in that order and stops at the first failure. Results are Resource values with string
 * codes, where "0" means success, and getBillingFlow exposes the cache as one combined stream.
 */
package app.billing.impl

import app.repository.BillingRepository
import app.common.Resource
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.pelvimex.aiocr.domain.mapper.NoteinGooglePurchaseMapper
import com.pelvimex.aiocr.domain.models.transactions.google.FirebaseUserMembership
import com.pelvimex.aiocr.domain.models.transactions.google.NoteinGoogleInAppPurchase
import com.pelvimex.aiocr.domain.models.transactions.google.NoteinGoogleSubscriptionPurchase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import timber.log.Timber

// Implement BillingRepository using Google Play Billing
class GoogleBillingRepoImpl(
    internal val remoteApi: GoogleBillingDataSource,
    private val server: BillingApiClient,
    private val localDataSource: BillingDaoHolder,
    internal val mapper: NoteinGooglePurchaseMapper
) : BillingRepository {

    // Serializes server syncs of the locally cached purchases
    private val mutex = Mutex()

    /**
     * Runs the product query on the IO dispatcher and returns its result unchanged, including
     * null.
     */
    override suspend fun queryProductDetails(productIds: List<String>, productType: String): List<ProductDetails>? {
        return withContext(Dispatchers.IO) {
            remoteApi.queryProductDetails(productIds, productType, true)
        }
    }

    /**
     * forceRefresh is passed as retryUnaccomplished, so the history queries have no timeout and
     * status-2 conflicts are reported only when it is true.
     */
    override suspend fun restorePurchases(userId: String, forceRefresh: Boolean): Resource<Unit> {
        val restoreResult = getUnboundPurchases(forceRefresh)
        // Code 300001 is what getUnboundPurchases returns, with its records still attached, when
        // it finds a conflict, so that case goes on below instead of failing here.
        val hasConflict = restoreResult.code == "300001"

        if (!restoreResult.success && !hasConflict) {
            return Resource(false, code = restoreResult.code, message = restoreResult.message)
        }

        val records = restoreResult.data ?: emptyMap()
        // Counts records across all keys; for example, one in-app record and no subscriptions
        // gives a non-empty list and the restore continues. With nothing to submit, a conflict is
        // returned as 300001 and every other case as 310005.
        if (records.values.flatten().isEmpty()) {
            return if (hasConflict) {
                Resource(false, code = "300001", message = "")
            } else {
                Resource(false, code = "310005", message = "")
            }
        }

        // filterIsInstance drops anything in the untyped lists that is not a history record, and a
        // missing key yields an empty list, which is still submitted.
        val inAppRecords = buildList<PurchaseHistoryRecord> {
            records["inapp"]?.filterIsInstance<PurchaseHistoryRecord>()?.let { addAll(it) }
        }
        val inAppResult = withContext(Dispatchers.IO) {
            server.submitInAppHistory(inAppRecords)
        }
        // A null code counts as failure because it is not "0", and the result then falls back to
        // 300002. Returning here skips the later submissions, so a failure leaves subscription and
        // local records unsent.
        if (!inAppResult.success || inAppResult.code != "0") {
            return Resource(
                false,
                code = inAppResult.code ?: "300002",
                message = inAppResult.message ?: "Failed to submit in-app purchases to server"
            )
        }

        val subsRecords = buildList<PurchaseHistoryRecord> {
            records["subs"]?.filterIsInstance<PurchaseHistoryRecord>()?.let { addAll(it) }
        }
        val subsResult = withContext(Dispatchers.IO) {
            server.submitSubscriptionHistory(subsRecords)
        }
        // Reached only after the in-app submission succeeded; the same code and message fallbacks
        // apply.
        if (!subsResult.success || subsResult.code != "0") {
            return Resource(
                false,
                code = subsResult.code ?: "300002",
                message = subsResult.message ?: "Failed to submit subscription purchases to server"
            )
        }

        // Tokens under local_cache are plain strings, not history records; without that key the
        // list is empty.
        val localTokens = buildList<String> {
            records["local_cache"]?.filterIsInstance<String>()?.let { addAll(it) }
        }
        val localResult = withContext(Dispatchers.IO) {
            server.submitLocalPurchases(localTokens)
        }
        Timber.tag("GoogleBillingRepo").i("submitLocalResult: ${localResult.code}, ${localResult.message}")
        if (!localResult.success || localResult.code != "0") {
            return Resource(
                false,
                code = localResult.code ?: "300002",
                message = localResult.message ?: "Failed to submit local purchases to server"
            )
        }

        // Both calls re-sync the cache from the backend, and the restore counts as successful only
        // if the cache then holds at least one purchase of either type; otherwise it returns
        // 310002.
        val inAppPurchases = fetchInAppPurchases(userId)
        val subscriptionPurchases = fetchSubscriptionPurchase(userId)
        if (inAppPurchases.isEmpty() && subscriptionPurchases.isEmpty()) {
            return Resource(false, code = "310002", message = "No purchases found")
        }
        // A conflict that arrived with records ends here as success once every submission worked,
        // so 300001 is not returned on this path.
        return Resource(true, code = "0", message = "")
    }

    /**
     * Acknowledges each pending in-app purchase, then each pending subscription, one at a time. A
     * null in-app query returns before subscriptions are queried, and each acknowledgement's
     * Resource is discarded, so the loop goes on after a failed one.
     */
    override suspend fun checkPendingPurchases(userId: String) {
        val inAppPurchases = remoteApi.queryPendingPurchases("inapp")
        if (inAppPurchases == null) {
            Timber.tag("GoogleBillingRepo").w("Failed to query pending in-app purchases")
            return
        }
        for (purchase in inAppPurchases) {
            acknowledgePurchase("inapp", purchase, null, userId)
        }

        val subscriptionPurchases = remoteApi.queryPendingPurchases("subs")
        if (subscriptionPurchases == null) {
            Timber.tag("GoogleBillingRepo").w("Failed to query pending subscription purchases")
            return
        }
        for (purchase in subscriptionPurchases) {
            acknowledgePurchase("subs", purchase, null, userId)
        }
    }

    // Acknowledge and notify to server
    override suspend fun acknowledgePurchase(
        productType: String,
        purchase: Purchase,
        payload: String?,
        userId: String
    ): Resource<Unit> {
        // Any exception from the backend call or from the two refreshes lands in the catch below
        // and becomes 310004.
        try {
            val response = withContext(Dispatchers.IO) {
                server.acknowledgePurchase(purchase, payload, productType)
            }
            Timber.tag("GoogleBillingRepo")
                .i("acknowledgePurchase: productType: $productType, purchase: $purchase, $response")

            // A non-zero code and a data value other than true, including null, both count as a
            // rejected acknowledgement.
            if (response.code != "0" || response.data != true) {
                return Resource(
                    false,
                    code = "310004",
                    message = "Failed to acknowledge purchase. Acknowledge result is false"
                )
            }

            // Each fetch syncs from the backend and then reads the cache, so the check below sees
            // the backend's state after the acknowledgement. If a sync fails, the check sees the
            // older cached rows instead.
            val inAppPurchases = fetchInAppPurchases(userId)
            val subscriptionPurchases = fetchSubscriptionPurchase(userId)

            // The purchase must show up as acknowledged in the refreshed local data
            val inAppAcknowledged = inAppPurchases.any {
                it.purchaseToken == purchase.purchaseToken && it.isAcknowledged()
            }
            val subscriptionAcknowledged = subscriptionPurchases.any {
                it.purchaseToken == purchase.purchaseToken && it.isAcknowledged
            }
            // The token must be acknowledged in at least one of the two lists; for example, a
            // subscription token that is found only unacknowledged gives 310002.
            if (!inAppAcknowledged && !subscriptionAcknowledged) {
                return Resource(
                    false,
                    code = "310002",
                    message = "Failed to acknowledge purchase. No purchases found. Token: ${purchase.purchaseToken}"
                )
            }

            return Resource(true, code = "0", message = "")

        } catch (e: Exception) {
            Timber.tag("GoogleBillingRepo").e(e, "Failed to acknowledge purchase")
            return Resource(false, code = "310004", message = "Failed to acknowledge purchase. $e")
        }
    }

    /**
     * Submits a single purchase to the backend as a one-element list, chosen by productType. Any
     * type other than inapp or subs submits nothing and goes straight to the cache check.
     */
    override suspend fun restorePurchases(
        productType: String,
        purchase: Purchase,
        userId: String
    ): Resource<Unit> {
        when (productType) {
            "inapp" -> {
                val result = withContext(Dispatchers.IO) {
                    server.submitInAppPurchases(listOf(purchase))
                }
                if (!result.success || result.code != "0") {
                    return Resource(
                        false,
                        code = result.code ?: "300002",
                        message = result.message ?: "Failed to submit in-app purchases to server"
                    )
                }
            }
            "subs" -> {
                val result = withContext(Dispatchers.IO) {
                    server.submitSubscriptionPurchases(listOf(purchase))
                }
                if (!result.success || result.code != "0") {
                    return Resource(
                        false,
                        code = result.code ?: "300002",
                        message = result.message ?: "Failed to submit subscription purchases to server"
                    )
                }
            }
        }

        // Success depends on the cache holding any purchase after the re-sync, not on this
        // particular purchase being among them.
        val inAppPurchases = fetchInAppPurchases(userId)
        val subscriptionPurchases = fetchSubscriptionPurchase(userId)
        if (inAppPurchases.isEmpty() && subscriptionPurchases.isEmpty()) {
            return Resource(false, code = "310002", message = "No purchases found")
        }
        return Resource(true, code = "0", message = "")
    }

    // Syncs in-app purchases from the server into the local cache, then returns the cached ones
    override suspend fun fetchInAppPurchases(userId: String): List<NoteinGoogleInAppPurchase> {
        // Only the backend fetch and the save are locked, so concurrent callers of either fetch
        // method wait here. The cache read below runs outside the lock.
        mutex.withLock {
            try {
                val result = withContext(Dispatchers.IO) {
                    server.fetchInAppPurchases()
                }
                val purchases = result.data
                // The cache is saved only when the backend reports code 0 with data; otherwise the
                // cache is left as it was and its existing rows are returned.
                if (result.code == "0" && purchases != null) {
                    val entities = purchases.map { mapper.toInAppEntity(it) }
                    withContext(Dispatchers.IO) {
                        localDataSource.saveInAppPurchases(userId, entities)
                    }
                } else {
                    Timber.tag("GoogleBillingRepo").w("Failed to fetch in-app purchases from server. $result")
                }
            } catch (e: Exception) {
                // Exceptions are logged and swallowed, so the method still returns the cached
                // purchases; an empty list means nothing is cached for this user.
                Timber.tag("GoogleBillingRepo").e(e, "Failed to query active in-app purchases")
            }
        }

        // Reads the rows for userId after any save, so the result reflects the sync when it
        // succeeded.
        val localData = withContext(Dispatchers.IO) {
            localDataSource.getInAppPurchases(userId)
        }
        Timber.tag("GoogleBillingRepo").i("fetchInAppPurchases: localData: $localData")
        return localData.map { mapper.toInAppModel(it) }
    }

    // Syncs subscription purchases from the server into the local cache, then returns the cached ones
    override suspend fun fetchSubscriptionPurchase(userId: String): List<NoteinGoogleSubscriptionPurchase> {
        // Uses the same mutex as the in-app fetch, so an in-app sync and a subscription sync never
        // run at the same time.
        mutex.withLock {
            try {
                val result = withContext(Dispatchers.IO) {
                    server.fetchSubscriptionPurchases()
                }
                val purchases = result.data
                if (result.code == "0" && purchases != null) {
                    val entities = purchases.map { mapper.toSubscriptionEntity(it) }
                    withContext(Dispatchers.IO) {
                        localDataSource.saveSubscriptionPurchases(userId, entities)
                    }
                } else {
                    Timber.tag("GoogleBillingRepo").w("Failed to fetch subscription purchases from server. $result")
                }
            } catch (e: Exception) {
                Timber.tag("GoogleBillingRepo").e(e, "Failed to query active subscription purchases")
            }
        }

        val localData = withContext(Dispatchers.IO) {
            localDataSource.getSubscriptionPurchases(userId)
        }
        Timber.tag("GoogleBillingRepo").i("fetchSubscriptionPurchase: localData: $localData")
        return localData.map { mapper.toSubscriptionModel(it) }
    }

    /**
     * Starts both syncs in a new IO scope and returns at once. The subscription sync starts after
     * the in-app one finishes, and the results reach callers only through the cache, for example
     * via getBillingFlow.
     */
    override fun checkVipEntitlement(userId: String, enable: Boolean) {
        CoroutineScope(Dispatchers.IO).launch {
            fetchInAppPurchases(userId)
            fetchSubscriptionPurchase(userId)
        }
    }

    /**
     * combine emits a new membership whenever either stream emits, once both have emitted at least
     * once, each time pairing the latest in-app and subscription values.
     */
    override fun getBillingFlow(userId: String) = localDataSource.dao.let { dao ->
        combine(
            InAppPurchaseFlow(dao.observeInAppPurchases(userId), this),
            SubscriptionPurchasesFlow(dao.observeSubscriptionPurchases(userId), this)
        ) { inApp, subscriptions ->
            FirebaseUserMembership(userId, inApp, subscriptions)
        }
    }

    // Queries the Google purchase history and keeps the purchases the server reports as unbound (status 0).
    // Without retryUnaccomplished the history queries time out after 15 seconds and conflicts (status 2)
    // are not reported.
    suspend fun getUnboundPurchases(
        retryUnaccomplished: Boolean
    ): Resource<Map<String, List<Any>>> {
        // The 15000 ms limit applies to each history query separately, so the two queries together
        // may wait up to 30 seconds.
        val timeout = 15000L

        val purchaseInAppHistory: List<PurchaseHistoryRecord> = try {
            // With retryUnaccomplished set, the query has no limit of its own.
            val historyResult = if (retryUnaccomplished) {
                fetchInAppHistory(this)
            } else {
                withTimeout(timeout) {
                    fetchInAppHistory(this@GoogleBillingRepoImpl)
                }
            }
            // responseCode 0 is the Play Billing OK code; any other code stops the whole method
            // with 310005 before the backend is asked.
            if (historyResult.billingResult.responseCode != 0) {
                return Resource(false, code = "310005", message = "Failed to query product purchase history")
            }
            historyResult.purchaseHistoryRecordList ?: emptyList()
        } catch (e: TimeoutCancellationException) {
            Timber.tag("GoogleBillingRepo").e(e, "Failed to query in-app purchase history")
            emptyList()
        }

        Timber.tag("GoogleBillingRepo")
            .i("getUnboundPurchases: inAppHistory: ${purchaseInAppHistory.map { it.purchaseToken }}")
        val inAppTokens = purchaseInAppHistory.map { it.purchaseToken }
        val inAppFetchResult = withContext(Dispatchers.IO) {
            server.fetchPurchaseStatus("inapp", inAppTokens)
        }
        Timber.tag("GoogleBillingRepo").d("getUnboundPurchases: inAppFetchResult: $inAppFetchResult")
        // A null code also fails here and falls back to 300002; the subscription history is then
        // never queried.
        if (inAppFetchResult.code != "0") {
            return Resource(
                false,
                code = inAppFetchResult.code ?: "300002",
                message = inAppFetchResult.message ?: "Failed to fetch in-app purchases from server"
            )
        }
        // Tokens the backend does not list are absent from this map and so never count as unbound.
        // If a token appears twice, the status of its last entry wins.
        val inAppStatus = (inAppFetchResult.data?.list ?: emptyList())
            .associate { it.purchaseToken to it.status }
        val inAppConflict = inAppStatus.values.any { it == 2 }

        val purchaseSubsHistory: List<PurchaseHistoryRecord> = try {
            val historyResult = if (retryUnaccomplished) {
                SubscriptionHistoryResultCoroutine(this).run()
            } else {
                withTimeout(timeout) {
                    SubscriptionHistoryResultCoroutine(this@GoogleBillingRepoImpl).run()
                }
            }
            if (historyResult.billingResult.responseCode != 0) {
                return Resource(false, code = "310005", message = "Failed to query subscription purchase history")
            }
            historyResult.purchaseHistoryRecordList ?: emptyList()
        } catch (e: TimeoutCancellationException) {
            Timber.tag("GoogleBillingRepo").e(e, "Failed to query subscription purchase history")
            emptyList()
        }

        Timber.tag("GoogleBillingRepo")
            .i("getUnboundPurchases: subscriptionHistory: ${purchaseSubsHistory.map { it.purchaseToken }}")
        val subsTokens = purchaseSubsHistory.map { it.purchaseToken }
        val subsFetchResult = withContext(Dispatchers.IO) {
            server.fetchPurchaseStatus("subs", subsTokens)
        }
        Timber.tag("GoogleBillingRepo").d("getUnboundPurchases: subsFetchResult: $subsFetchResult")
        if (subsFetchResult.code != "0") {
            return Resource(
                false,
                code = subsFetchResult.code ?: "300002",
                message = subsFetchResult.message ?: "Failed to fetch subscription purchases from server"
            )
        }
        val subsStatus = (subsFetchResult.data?.list ?: emptyList())
            .associate { it.purchaseToken to it.status }
        val subsConflict = subsStatus.values.any { it == 2 }

        // Example: history tokens A, B and C, with A at status 0, B at 2 and C not listed, keep
        // only A, while B sets the conflict flag.
        val unboundInApp = purchaseInAppHistory.filter { inAppStatus[it.purchaseToken] == 0 }
        val unboundSubs = purchaseSubsHistory.filter { subsStatus[it.purchaseToken] == 0 }

        val purchaseHistoryRecordList = mutableMapOf<String, List<Any>>()
        purchaseHistoryRecordList["inapp"] = unboundInApp
        purchaseHistoryRecordList["subs"] = unboundSubs

        // Conflicts are reported only when retryUnaccomplished is true. The result then fails with
        // 300001 but still carries the unbound records, which restorePurchases goes on to submit;
        // otherwise the same example returns success with A.
        if ((inAppConflict || subsConflict) && retryUnaccomplished) {
            return Resource(
                false,
                data = purchaseHistoryRecordList,
                code = "300001",
                message = "Conflict found in in-app or subscription purchases"
            )
        }
        return Resource(true, data = purchaseHistoryRecordList, code = "0", message = "")
    }
}
