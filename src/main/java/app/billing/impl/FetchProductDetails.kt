/*
 * Runs one product-details query against the Play billing client held by the shared data source
 * and returns the details list, or null on any failure. If the client isn't connected, it may
 * schedule a reconnect on the source's main handler and stops there. Otherwise it builds one query
 * entry per product id and awaits the suspend query. Errors reach the user as toasts only when
 * retryOnFailure is set, while logging happens either way.
 */
package app.billing.impl

import android.os.Build
import app.logging.Logger
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.queryProductDetails

private const val TAG = "GoogleBillingDataSource"

class FetchProductDetails(
    private val source: GoogleBillingDataSource,
    private val retryOnFailure: Boolean,
    private val productIds: List<String>,
    private val productType: String,
) {

    suspend operator fun invoke(): List<ProductDetails>? {
        // Checks if BillingClient is ready.
        if (!source.playBillingClient.isReady) {
            Logger.tag(TAG)
            Logger.e("queryProductDetails: BillingClient is not ready")
            // Checks to see if a connection retry is in progress.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !source.mainHandler.hasCallbacks(source.retryRunnable)) {
                source.mainHandler.removeCallbacks(source.retryRunnable)
                Logger.tag(TAG)
                Logger.i("retryBillingConnectionInstantly")
                source.mainHandler.postDelayed(source.retryRunnable, source.initialDelayMillis)
            }
            if (retryOnFailure) {
                val currentError = synchronized(source.billingResult) { source.billingResult }
                // A result still equal to the source's default means no connection failure has
                // been recorded yet, so a generic message with code 100 is shown instead of the
                // stored response code and debug text.
                if (currentError == source.defaultBillingResult) {
                    source.showErrorToast(100, "BillingClient is not ready. Please try again later.")
                } else {
                    source.showErrorToast(
                        currentError.responseCode,
                        currentError.debugMessage
                    )
                }
            }
            // If BillingClient is unavailable, returns null.
            return null
        }

        // Queries the product details through the billing-ktx suspend extension.
        val productDetailsResult = source.playBillingClient.queryProductDetails(
            QueryProductDetailsParams.newBuilder()
                .setProductList(productIds.map {
                    // Every id shares the one productType, so in-app and subscription ids have to
                    // be queried in separate calls.
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(it)
                        .setProductType(productType)
                        .build()
                })
                .build()
        )
        val products = productDetailsResult.billingResult
        val productDetailsList = productDetailsResult.productDetailsList

        val debugMessage = products.debugMessage
        val responseCode = products.responseCode

        // Processes a BillingResult object returned by the Google Play Billing library.
        return if (responseCode == BillingClient.BillingResponseCode.OK) {
            when {
                // An OK response that carries no details is still returned as null, but unlike the
                // error branch it shows no toast.
                productDetailsList.isNullOrEmpty() -> {
                    Logger.tag(TAG)
                    Logger.e(
                        "onProductDetailsResponse: " +
                                "Found null or empty ProductDetails. " +
                                "Check to see if the Products you requested are correctly " +
                                "published in the Google Play Console. " +
                                "productId: $productIds, productType: $productType"
                    )
                    // If no ProductDetails are found, then returns null.
                    null
                }
                else -> {
                    productDetailsList
                }
            }
        } else {
            Logger.tag(TAG)
            Logger.e("queryAndProductDetails error: $responseCode, $debugMessage")
            if (retryOnFailure) {
                source.showErrorToast(responseCode, debugMessage)
            }
            null
        }
    }

}
