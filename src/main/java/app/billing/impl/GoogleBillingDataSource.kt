/*
 * Keeps a Play Billing client connected, starting the connection at construction and reconnecting
 * with exponential backoff on the main looper whenever setup fails or the service disconnects. The
 * state listener records each failure in billingResult and schedules retryRunnable, which doubles
 * retryDelayMillis up to a one-minute cap before calling startConnection again. It stops once the
 * retry counter passes its limit. Purchase queries run on the IO dispatcher, return null on
 * failure and can report the last connection failure or the query error in a main-thread toast,
 * while checkPendingPurchases narrows the results to purchased, unacknowledged items.
 */
package app.billing.impl

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.PurchaseHistoryResult
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.queryPurchaseHistory
import com.android.billingclient.api.queryPurchasesAsync
import com.pelvimex.aiocr.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import util.ToastUtils
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

class GoogleBillingDataSource(private val appContext: Context) {
    /**
     * Sentinel compared by reference in queryPurchasesFromPlayCache to tell "no failure recorded
     * yet" apart from a real connection failure.
     */
    internal val defaultBillingResult: BillingResult = BillingResult()
    /**
     * Replaced by the state listener on each setup failure or disconnect, and read when a query
     * finds the client not ready.
     */
    internal var billingResult: BillingResult = defaultBillingResult
    /**
     * Retries are posted here, so retryRunnable and its startConnection call run on the main
     * thread.
     */
    internal val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Counts reconnect attempts across all failures; nothing in this class sets it back to zero.
     */
    private val retryCount: AtomicInteger = AtomicInteger(0)
    /**
     * Delay used for the next posted retry: it starts at 1000 ms, is doubled by retryRunnable and
     * is reset after a successful setup.
     */
    private val retryDelayMillis: AtomicLong = AtomicLong(1000L)
    private val billingConnInitialDelayMillis: Long = 1000L
    private val billingConnMaxDelayMillis: Long = 60000L
    private val billingBackoffMultiplier: Double = 2.0
    /**
     * Purchase updates reported through this listener are ignored.
     */
    internal val playBillingClient: BillingClient = BillingClient.newBuilder(appContext)
        .setListener(PurchasesUpdatedListener { _, _ -> })
        .enablePendingPurchases()
        .build()

    private val billingStateListener: BillingClientStateListener =
        object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                Timber.tag(TAG).i(
                    "onBillingSetupFinished: ${billingResult.responseCode} ${billingResult.debugMessage}"
                )
                val responseCode = billingResult.responseCode
                // On success, any pending retry is cancelled and the delay is reset, so a later
                // disconnect starts waiting from 1000 ms again.
                if (responseCode == BillingResponseCode.OK) {
                    // The BillingClient is ready.
                    mainHandler.removeCallbacks(retryRunnable)
                    retryDelayMillis.set(billingConnInitialDelayMillis)
                } else {
                    // The failure is stored so a later query can show its response code and
                    // message instead of the generic code 100.
                    synchronized(this@GoogleBillingDataSource.billingResult) {
                        this@GoogleBillingDataSource.billingResult = BillingResult.newBuilder()
                            .setResponseCode(responseCode)
                            .setDebugMessage(billingResult.debugMessage)
                            .build()
                    }
                    retryBillingConnection()
                }
            }

            override fun onBillingServiceDisconnected() {
                synchronized(this@GoogleBillingDataSource.billingResult) {
                    this@GoogleBillingDataSource.billingResult = BillingResult.newBuilder()
                        .setResponseCode(BillingResponseCode.SERVICE_DISCONNECTED)
                        .setDebugMessage("Connection to the Google Play Store service via the BillingClient has been severed.")
                        .build()
                }
                retryBillingConnection()
            }
        }

    /**
     * Each run waits for the current delay, then stores the doubled delay and reconnects at once;
     * when that attempt fails again, the doubled delay is used. The waits therefore go 1000, 2000,
     * 4000, 8000, 16000, 32000, then 60000 ms, because 64000 is capped.
     */
    internal val retryRunnable: Runnable =
        Runnable {
            var delay = retryDelayMillis.get()
            // If the client became ready in the meantime, no attempt is made and only the delay is
            // reset.
            if (!playBillingClient.isReady) {
                // getAndIncrement checks the value before it is incremented. Counts 0 through 6
                // pass, so seven reconnects are made and the eighth run stops.
                if (retryCount.getAndIncrement() > BILLING_RETRY_MAX_RETRIES) {
                    Timber.tag(TAG).e("Retry failed -- max retry attempts reached")
                    return@Runnable
                }
                // Exponential backoff, capped at the maximum delay
                delay = (delay * billingBackoffMultiplier).toLong()
                if (delay > billingConnMaxDelayMillis) {
                    delay = billingConnMaxDelayMillis
                }

                retryDelayMillis.set(delay)

                // retry billing connection
                runCatching { playBillingClient.startConnection(billingStateListener) }
                    .onSuccess {
                        Timber.tag(TAG).d("Retry startConnection success")
                    }
                    .onFailure { throwable ->
                        Timber.tag(TAG).e(
                            "Retry Failed -- Cause: ${throwable.cause} -- Message: ${throwable.message}"
                        )
                    }
            } else {
                // reset the delay
                retryDelayMillis.set(billingConnInitialDelayMillis)
            }
        }

    /**
     * The listener and retryRunnable are declared above, so they are already initialized when the
     * first connection starts.
     */
    init {
        playBillingClient.startConnection(billingStateListener)
    }

    private fun retryBillingConnection() {
        // Removing the pending callback first keeps at most one retry queued, even when setup
        // failure and disconnect both fire.
        mainHandler.removeCallbacks(retryRunnable)
        val delay = retryDelayMillis.get()
        Timber.tag(TAG).i("retryBillingConnection after $delay ms")
        mainHandler.postDelayed(retryRunnable, delay)
    }

    /**
     * Any exception from the string lookup or the toast is logged, not rethrown, so a failed toast
     * never fails the calling query.
     */
    suspend fun showErrorToast(resultCode: Int, message: String) {
        // Toasts are shown on the main thread
        withContext(Dispatchers.Main) {
            try {
                ToastUtils.show(
                    appContext,
                    appContext.resources.getString(R.string.app_error_toast, resultCode, message)
                )
            }
            catch (e: Exception) {
                Timber.tag(TAG).e(e)
            }
        }
    }

    // Queries the purchases of the given product type; returns null on failure
    private suspend fun queryPurchasesFromPlayCache(
        errorStatus: Boolean,
        productType: String?
    ): List<Purchase>? = withContext(Dispatchers.IO) {
        // With errorStatus set, the toast shows the last recorded failure, or code 100 with a
        // fixed message while no failure has been stored.
        if (!playBillingClient.isReady) {
            Timber.tag(TAG).e("queryPurchases: BillingClient is not ready")
            if (errorStatus) {
                val tmpLastConnectionResult = synchronized(billingResult) { billingResult }
                if (tmpLastConnectionResult == defaultBillingResult) {
                    showErrorToast(100, "BillingClient is not ready. Please try again later.")
                } else {
                    showErrorToast(
                        tmpLastConnectionResult.responseCode,
                        tmpLastConnectionResult.debugMessage
                    )
                }
            }
            return@withContext null
        }

        // The null check only runs once the client is ready, so a null productType returns null
        // without throwing while the client is not ready.
        requireNotNull(productType) { "Product type must be set" }
        val purchasesResult = playBillingClient.queryPurchasesAsync(productType)
        // Any response code other than OK is treated as a failure: it is logged, optionally shown
        // in a toast and results in null.
        if (purchasesResult.billingResult.responseCode == BillingResponseCode.OK) {
            return@withContext purchasesResult.purchasesList
        }

        Timber.tag(TAG).e(
            "queryPurchases failed. productType: $productType, ${purchasesResult.billingResult.debugMessage}"
        )
        if (errorStatus) {
            showErrorToast(
                purchasesResult.billingResult.responseCode,
                purchasesResult.billingResult.debugMessage
            )
        }
        null
    }

    /**
     * Returns an empty list when the client is not ready, but null when the query itself fails. It
     * never shows a toast, because errorStatus is false.
     */
    suspend fun checkPendingPurchases(productType: String?): List<Purchase>? {
        if (!playBillingClient.isReady) {
            Timber.tag(TAG).e("checkPendingPurchases: BillingClient is not ready")
            return emptyList()
        }
        val list: MutableList<Purchase>?
        val purchases: List<Purchase> = queryPurchasesFromPlayCache(false, productType) ?: return null
        list = ArrayList<Purchase>()
        for (purchase in purchases) {
            // Keep purchased items that have not been acknowledged yet
            if (purchase.purchaseState == 1) {
                val isAcknowledged = purchase.isAcknowledged
                if (!isAcknowledged) {
                    list.add(purchase)
                }
            }
        }
        return list
    }

    /**
     * Calls straight through to the client with no readiness check or error toast.
     */
    suspend fun queryPurchaseHistory(productType: String): PurchaseHistoryResult {
        return playBillingClient.queryPurchaseHistory(productType)
    }

    /** First retry delay, read by FetchProductDetails when it posts an immediate reconnect. */
    internal val initialDelayMillis: Long get() = billingConnInitialDelayMillis

    /**
     * The product details of productIds of productType ("inapp"/"subs"); null when the client is
     * not ready, the query fails or nothing is found. retryOnFailure shows an error toast.
     */
    suspend fun queryProductDetails(
        productIds: List<String>,
        productType: String,
        retryOnFailure: Boolean
    ): List<ProductDetails>? = FetchProductDetails(this, retryOnFailure, productIds, productType)()

    /** The purchased, not yet acknowledged Play purchases of productType (see checkPendingPurchases). */
    suspend fun queryPendingPurchases(productType: String?): List<Purchase>? = checkPendingPurchases(productType)

    companion object {
        private const val TAG = "GoogleBillingDataSource"
        // Because of the strict greater-than check in retryRunnable, this value of 6 allows seven
        // reconnect attempts.
        private const val BILLING_RETRY_MAX_RETRIES = 6
    }
}
