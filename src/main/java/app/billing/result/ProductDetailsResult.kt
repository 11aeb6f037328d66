/*
 * Pairs a billing result with a nullable, untyped product details list.
 */
package app.billing.result

import com.android.billingclient.api.BillingResult

data class ProductDetailsResult(
    val billingResult: BillingResult,
    val productDetailsList: List<*>?,
)
