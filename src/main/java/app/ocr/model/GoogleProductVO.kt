/*
 * Holds one Play Billing product together with its chosen offer, which is either a one-time offer
 * or a subscription offer, plus its price, billing period, selection flag and optional extras.
 * Lazily derived flags and a string key are computed from these fields.
 */
package app.ocr.model

import android.os.Bundle
import com.android.billingclient.api.ProductDetails
import java.time.temporal.ChronoUnit

data class GoogleProductVO (
    val productDetails: ProductDetails,
    val oneTimePurchaseOfferDetails: ProductDetails.OneTimePurchaseOfferDetails?,
    val subscriptionOfferDetails: ProductDetails.SubscriptionOfferDetails?,
    val billingPeriod: Int,
    val billingPeriodUnit: ChronoUnit,
    val priceAmountMicros: Long,
    val priceCurrencyCode: String,
    val isSelected: Boolean,
    val extras: Bundle?,
) {
    companion object {
        /**
         * Returns a new instance with every field copied except extras, which takes the argument's
         * value, even when that value is null.
         */
        @JvmStatic
        fun withExtras(googleProductVO: GoogleProductVO, extras: Bundle?): GoogleProductVO {
            return GoogleProductVO(
                productDetails = googleProductVO.productDetails,
                oneTimePurchaseOfferDetails = googleProductVO.oneTimePurchaseOfferDetails,
                subscriptionOfferDetails = googleProductVO.subscriptionOfferDetails,
                billingPeriod = googleProductVO.billingPeriod,
                billingPeriodUnit = googleProductVO.billingPeriodUnit,
                priceAmountMicros = googleProductVO.priceAmountMicros,
                priceCurrencyCode = googleProductVO.priceCurrencyCode,
                isSelected = googleProductVO.isSelected,
                extras = extras,
            )
        }
    }

    /**
     * True only when a subscription offer exists and its tags include "free-trial", so one-time
     * products always give false.
     */
    val hasFreeTrial by lazy {
        subscriptionOfferDetails?.offerTags?.contains("free-trial") ?: false
    }

    private val hasDiscount by lazy {
        subscriptionOfferDetails?.offerTags?.contains("discount") ?: false
    }

    private val hasTrial by lazy {
        subscriptionOfferDetails?.pricingPhases?.pricingPhaseList?.any { pricingPhase ->
            pricingPhase.recurrenceMode == ProductDetails.RecurrenceMode.INFINITE_RECURRING }
            ?: false
    }

    /**
     * A product counts as one-time whenever one-time offer details are present.
     */
    val isOneTimeProduct by lazy {
        oneTimePurchaseOfferDetails != null
    }

    fun getProductKey(): String {
        var productKey = productDetails.productType

        val productPurchaseId: String = productDetails.productId

        // Subscriptions are keyed by id, type, base plan and offer token, so offers of one product
        // stay distinct, e.g. pro-subs-monthly-tok; other types give only id and type, e.g.
        // pro-inapp.
        return if (productDetails.productType == "subs") {
            "$productPurchaseId-$productKey-${subscriptionOfferDetails?.basePlanId}-${subscriptionOfferDetails?.offerToken}"
        }
        else "$productPurchaseId-$productKey"
    }
}
