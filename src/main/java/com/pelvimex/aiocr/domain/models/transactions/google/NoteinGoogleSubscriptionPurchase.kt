/*
 * Holds one user's Google Play subscription purchase in a form that can be passed as a Parcelable
 * or serialized, with Gson field names matching the property names. The companion factory copies a
 * SubscriptionPurchaseV2 into it, turning its state enums into their constant names as plain
 * strings. The derived flags then compare those strings against fixed constant names, so a
 * purchase is only valid, acknowledged or canceled when a stored string matches exactly.
 */
package com.pelvimex.aiocr.domain.models.transactions.google

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class NoteinGoogleSubscriptionPurchase(
    @SerializedName("purchaseToken")
    var purchaseToken: String = "",
    @SerializedName("userId")
    var userId: String = "",
    @SerializedName("lineItems")
    var lineItems: List<SubscriptionPurchaseLineItem> = emptyList(),
    @SerializedName("acknowledgementState")
    var acknowledgementState: String = "",
    @SerializedName("subscriptionState")
    var subscriptionState: String = "",
    @SerializedName("status")
    var status: String = ""
) : Parcelable {

    companion object {
        /**
         * Status is set empty here, so for a fresh copy isValid depends only on the subscription
         * state name.
         */
        fun fromSubscriptionPurchaseV2(purchase: SubscriptionPurchaseV2, userId: String) =
            NoteinGoogleSubscriptionPurchase(
                purchaseToken = purchase.purchaseToken,
                userId = userId,
                lineItems = purchase.lineItems.map {
                    // The third argument is passed by position and fills offerDetails, copying
                    // tags, base plan and offer id field by field.
                    SubscriptionPurchaseLineItem(
                        productId = it.productId,
                        expiryTime = it.expiryTime,
                        OfferDetails(
                            offerTags = it.offerDetails.offerTags,
                            basePlanId = it.offerDetails.basePlanId,
                            offerId = it.offerDetails.offerId
                        )
                    )
                },
                acknowledgementState = purchase.acknowledgementState.name,
                subscriptionState = purchase.subscriptionState.name,
                status = ""
            )
    }

    // Valid only without a status and while active, in grace period or canceled
    val isValid: Boolean
        get() = if (status.isNotEmpty()) false
        else subscriptionState == "SUBSCRIPTION_STATE_ACTIVE"
                || subscriptionState == "SUBSCRIPTION_STATE_IN_GRACE_PERIOD"
                || subscriptionState == "SUBSCRIPTION_STATE_CANCELED"

    /**
     * The default empty string, or any other state name, gives false.
     */
    val isAcknowledged: Boolean
        get() = acknowledgementState == "ACKNOWLEDGEMENT_STATE_ACKNOWLEDGED"

    /**
     * A canceled subscription still passes isValid, so this flag is what tells it apart from an
     * active one.
     */
    val isCanceled: Boolean
        get() = subscriptionState == "SUBSCRIPTION_STATE_CANCELED"

    /**
     * Every field has a default, so a line item missing fields still deserializes; expiryTime
     * stays an unparsed string.
     */
    @Parcelize
    @Serializable
    data class SubscriptionPurchaseLineItem(
        @SerializedName("productId")
        val productId: String = "",
        @SerializedName("expiryTime")
        val expiryTime: String = "",
        @SerializedName("offerDetails")
        val offerDetails: OfferDetails = OfferDetails.EMPTY
    ) : Parcelable


    @Parcelize
    @Serializable
    data class OfferDetails(
        @SerializedName("offerTags")
        val offerTags: List<String> = emptyList(),
        @SerializedName("basePlanId")
        val basePlanId: String = "",
        @SerializedName("offerId")
        val offerId: String? = null
    ) : Parcelable {
        companion object {
            /**
             * One shared default instance is reused as the default offerDetails of every line item
             * that lacks one; this is safe to share because all its fields are read-only.
             */
            val EMPTY = OfferDetails()
        }
    }
}
