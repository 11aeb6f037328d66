/*
 * Holds one subscription purchase record. It can be decoded and encoded with
 * kotlinx.serialization, and it can be passed through an Android Parcel. Writing goes from
 * writeToParcel on the outer class down through each nested type's writeToParcel, and reading goes
 * through the matching CREATOR.createFromParcel chain. Every reader must consume values in exactly
 * the order and types its writer produced. Nullable nested objects are marked with an int presence
 * flag, lists with a count or a string-list encoding, and enums with their constant name.
 */
package com.pelvimex.aiocr.domain.models.transactions.google

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

/**
 * Every constructor parameter has a default, so kotlinx decoding fills missing keys instead of
 * failing. purchaseToken is the only var, so it can be assigned after the object is built, for
 * example after decoding.
 */
@Serializable
data class SubscriptionPurchaseV2(
    val kind: String = "", // iap API의 리소스 유형을 문자열로 식별
    val regionCode: String = "", // 시간대를 ISO 3166-1 alpha-2 하나의 등록 국가 코드 반환하며, 주문을 한 가능성이 높은 국가를 설정
    val lineItems: List<SubscriptionPurchaseLineItem> = emptyList(), // 구독에 포함된 항목 목록(0 이상의 요소)
    val startTime: String = "", // 구독이 처음 시작된 시간(RFC 3339 날짜시간 값).
    val subscriptionState: SubscriptionState = SubscriptionState.SUBSCRIPTION_STATE_UNSPECIFIED, // 구독의 현재 상태
    val latestOrderId: String = "", // 이 구독의 새로운 주문 ID
    val linkedPurchaseToken: String? = null, // 이 구독으로 대체된 이전 구독의 구매 토큰(예: 업그레이드/다운그레이드로 인해)
    val acknowledgementState: AcknowledgementState = AcknowledgementState.ACKNOWLEDGEMENT_STATE_UNSPECIFIED, // 구매가 확인되었는지 여부
    var purchaseToken: String = "" // purchaseToken -> get, set
) : Parcelable {
    companion object {
        /**
         * Equal to SubscriptionPurchaseV2() with all defaults, so both isPurchased() and
         * isAcknowledged() return false for it.
         */
        val EMPTY = SubscriptionPurchaseV2(
            kind = "",
            regionCode = "",
            lineItems = emptyList(),
            startTime = "",
            subscriptionState = SubscriptionState.SUBSCRIPTION_STATE_UNSPECIFIED,
            latestOrderId = "",
            linkedPurchaseToken = null,
            acknowledgementState = AcknowledgementState.ACKNOWLEDGEMENT_STATE_UNSPECIFIED,
            purchaseToken = ""
        )

        @JvmField
        val CREATOR = object : Parcelable.Creator<SubscriptionPurchaseV2> {
            override fun createFromParcel(parcel: Parcel): SubscriptionPurchaseV2 {
                // The !! throws if a null string is read here. writeToParcel writes this non-null
                // field, so a parcel written by this class holds a string at this position.
                val kind = parcel.readString()!!
                val regionCode = parcel.readString()!!
                // The count written by writeToParcel comes first. Exactly that many line items
                // follow, each with no per-item presence flag, so an empty list is just a 0 with
                // nothing after it.
                val size = parcel.readInt()
                val lineItems = ArrayList<SubscriptionPurchaseLineItem>(size)
                for (i in 0 until size) {
                    lineItems.add(SubscriptionPurchaseLineItem.CREATOR.createFromParcel(parcel))
                }
                val startTime = parcel.readString()!!
                // Enums travel as their name. valueOf throws IllegalArgumentException if the
                // string matches no constant of this enum.
                val subscriptionState = SubscriptionState.valueOf(parcel.readString()!!)
                val latestOrderId = parcel.readString()!!
                // This read has no !!, because writeString(null) in writeToParcel comes back as
                // null here.
                val linkedPurchaseToken = parcel.readString()
                val acknowledgementState = AcknowledgementState.valueOf(parcel.readString()!!)
                val purchaseToken = parcel.readString()!!
                return SubscriptionPurchaseV2(
                    kind,
                    regionCode,
                    lineItems,
                    startTime,
                    subscriptionState,
                    latestOrderId,
                    linkedPurchaseToken,
                    acknowledgementState,
                    purchaseToken
                )
            }

            // Builds the null-filled array that the Parcelable.Creator contract asks for when
            // arrays of this type are unparceled.
            override fun newArray(size: Int): Array<SubscriptionPurchaseV2?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Both kotlinx serialization and the Parcel path use the constant names. Renaming or removing
     * a constant breaks decoding of any data written with the old name.
     */
    @Serializable
    enum class SubscriptionState {
        SUBSCRIPTION_STATE_UNSPECIFIED,
        SUBSCRIPTION_STATE_PENDING,
        SUBSCRIPTION_STATE_ACTIVE,
        SUBSCRIPTION_STATE_PAUSED,
        SUBSCRIPTION_STATE_IN_GRACE_PERIOD,
        SUBSCRIPTION_STATE_ON_HOLD,
        SUBSCRIPTION_STATE_CANCELED,
        SUBSCRIPTION_STATE_EXPIRED
    }

    @Serializable
    enum class AcknowledgementState {
        ACKNOWLEDGEMENT_STATE_UNSPECIFIED,
        ACKNOWLEDGEMENT_STATE_PENDING,
        ACKNOWLEDGEMENT_STATE_ACKNOWLEDGED
    }

    /**
     * Returns true only for ACKNOWLEDGED; PENDING and UNSPECIFIED both give false.
     */
    fun isAcknowledged(): Boolean {
        return acknowledgementState == AcknowledgementState.ACKNOWLEDGEMENT_STATE_ACKNOWLEDGED
    }

    // 활성, 유예 기간, 취소(만료 전) 상태는 구매된 것으로 간주
    fun isPurchased(): Boolean {
        // The method reads subscriptionState alone and compares no expiryTime from lineItems.
        // CANCELED returns true by itself, while PENDING, PAUSED, ON_HOLD, EXPIRED and UNSPECIFIED
        // return false.
        return subscriptionState == SubscriptionState.SUBSCRIPTION_STATE_ACTIVE ||
            subscriptionState == SubscriptionState.SUBSCRIPTION_STATE_IN_GRACE_PERIOD ||
            subscriptionState == SubscriptionState.SUBSCRIPTION_STATE_CANCELED
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    override fun describeContents(): Int = 0

    /**
     * The write order must stay identical to createFromParcel: kind, regionCode, item count,
     * items, startTime, state name, latestOrderId, linkedPurchaseToken, acknowledgement name,
     * purchaseToken. Adding or moving a field means changing both places together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(kind)
        out.writeString(regionCode)
        out.writeInt(lineItems.size)
        for (item in lineItems) {
            // Each line item writes itself in place, passing flags down unchanged.
            item.writeToParcel(out, flags)
        }
        out.writeString(startTime)
        out.writeString(subscriptionState.name)
        out.writeString(latestOrderId)
        out.writeString(linkedPurchaseToken)
        out.writeString(acknowledgementState.name)
        out.writeString(purchaseToken)
    }

    /**
     * Within one line item, autoRenewingPlan, prepaidPlan and deferredItemReplacement are each
     * preceded by an int flag in the parcel. offerDetails is non-null, so it is always written
     * without a flag.
     */
    @Serializable
    data class SubscriptionPurchaseLineItem(
        val productId: String = "", // 구독을 식별하는 product id(게시자에 귀속)
        val expiryTime: String = "", // 구독 항목의 현재 만료 시간(RFC 3339 날짜시간 값).
        val autoRenewingPlan: AutoRenewingPlan? = null, // 자동 갱신이 가능한 구독에 대한 정보
        val prepaidPlan: PrepaidPlan? = null, // 선결제된 구독에 대한 정보
        val offerDetails: OfferDetails = OfferDetails.EMPTY, // 이 라인 아이템과 관련된 제공 정보
        val deferredItemReplacement: DeferredItemReplacement? = null
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SubscriptionPurchaseLineItem> {
                override fun createFromParcel(parcel: Parcel): com.pelvimex.aiocr.domain.models.transactions.google.SubscriptionPurchaseV2.SubscriptionPurchaseLineItem {
                    val productId = parcel.readString()!!
                    val expiryTime = parcel.readString()!!
                    // Any non-zero int counts as present. writeToParcel writes 1 for present and 0
                    // for null, and the nested object's data follows only after a 1.
                    val autoRenewingPlanExists = parcel.readInt() != 0
                    val autoRenewingPlan = if (autoRenewingPlanExists) AutoRenewingPlan.CREATOR.createFromParcel(parcel) else null
                    val prepaidPlanExists = parcel.readInt() != 0
                    val prepaidPlan = if (prepaidPlanExists) PrepaidPlan.CREATOR.createFromParcel(parcel) else null
                    // There is no presence flag to read here, because writeToParcel writes
                    // offerDetails unconditionally.
                    val offerDetails = OfferDetails.CREATOR.createFromParcel(parcel)
                    val deferredItemReplacementExists = parcel.readInt() != 0
                    val deferredItemReplacement = if (deferredItemReplacementExists) DeferredItemReplacement.CREATOR.createFromParcel(parcel) else null
                    return com.pelvimex.aiocr.domain.models.transactions.google.SubscriptionPurchaseV2.SubscriptionPurchaseLineItem(
                        productId,
                        expiryTime,
                        autoRenewingPlan,
                        prepaidPlan,
                        offerDetails,
                        deferredItemReplacement
                    )
                }

                override fun newArray(size: Int): Array<com.pelvimex.aiocr.domain.models.transactions.google.SubscriptionPurchaseV2.SubscriptionPurchaseLineItem?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(productId)
            out.writeString(expiryTime)
            // The flag is written before the nested data so that the reader knows whether to call
            // AutoRenewingPlan.CREATOR. Omitting it would shift every later read.
            if (autoRenewingPlan != null) {
                out.writeInt(1)
                autoRenewingPlan.writeToParcel(out, flags)
            } else {
                out.writeInt(0)
            }
            if (prepaidPlan != null) {
                out.writeInt(1)
                prepaidPlan.writeToParcel(out, flags)
            } else {
                out.writeInt(0)
            }
            offerDetails.writeToParcel(out, flags)
            if (deferredItemReplacement != null) {
                out.writeInt(1)
                deferredItemReplacement.writeToParcel(out, flags)
            } else {
                out.writeInt(0)
            }
        }
    }

    /**
     * autoRenewEnabled is a nullable Boolean whose default is false. A null only appears when it
     * is passed explicitly or decoded from input.
     */
    @Serializable
    data class AutoRenewingPlan(
        val autoRenewEnabled: Boolean? = false, // 자동 갱신이 설정 되어있는지 여부
        val priceChangeDetails: String? = null, // 만약 가격 변경이 설정 되어 있는 경우, 그 세부 사항
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<AutoRenewingPlan> {
                override fun createFromParcel(parcel: Parcel): com.pelvimex.aiocr.domain.models.transactions.google.SubscriptionPurchaseV2.AutoRenewingPlan {
                    // The three states take one or two ints. null is written as [0], true as [1,
                    // 1] and false as [1, 0], so the second int is read only after a non-zero
                    // flag.
                    val autoRenewEnabledExists = parcel.readInt() != 0
                    val autoRenewEnabled = if (autoRenewEnabledExists) parcel.readInt() != 0 else null
                    val priceChangeDetails = parcel.readString()
                    return com.pelvimex.aiocr.domain.models.transactions.google.SubscriptionPurchaseV2.AutoRenewingPlan(
                        autoRenewEnabled,
                        priceChangeDetails
                    )
                }

                override fun newArray(size: Int): Array<com.pelvimex.aiocr.domain.models.transactions.google.SubscriptionPurchaseV2.AutoRenewingPlan?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            if (autoRenewEnabled == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(if (autoRenewEnabled) 1 else 0)
            }
            // This string may be null. It is read back with readString() without !!, so null is
            // kept.
            out.writeString(priceChangeDetails)
        }
    }

    /**
     * allowExtendAfterTime has no default, so kotlinx decoding throws if the key is missing.
     */
    @Serializable
    data class PrepaidPlan(
        val allowExtendAfterTime: String, // 사용자가 시간 내에 구독을 연장할 수 있음(RFC 3339 날짜시간 값).
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<PrepaidPlan> {
                override fun createFromParcel(parcel: Parcel): com.pelvimex.aiocr.domain.models.transactions.google.SubscriptionPurchaseV2.PrepaidPlan {
                    val allowExtendAfterTime = parcel.readString()!!
                    return com.pelvimex.aiocr.domain.models.transactions.google.SubscriptionPurchaseV2.PrepaidPlan(allowExtendAfterTime)
                }

                override fun newArray(size: Int): Array<com.pelvimex.aiocr.domain.models.transactions.google.SubscriptionPurchaseV2.PrepaidPlan?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(allowExtendAfterTime)
        }
    }

    /**
     * EMPTY matches the all-default instance. SubscriptionPurchaseLineItem uses it as its
     * offerDetails default, so a line item always has a non-null OfferDetails.
     */
    @Serializable
    data class OfferDetails(
        val offerTags: List<String> = emptyList(), // 이 라인 아이템과 관련된 퍼블리셔가 제공한 오퍼 태그
        val basePlanId: String = "", // 이 라인 아이템과 관련된 제공의 식별자
        val offerId: String? = null, // null 및 한정되지 않는 모든 요금제 - null
    ) : Parcelable {
        companion object {
            val EMPTY = OfferDetails(
                basePlanId = "",
                offerId = null,
                offerTags = emptyList()
            )

            @JvmField
            val CREATOR = object : Parcelable.Creator<com.pelvimex.aiocr.domain.models.transactions.google.SubscriptionPurchaseV2.OfferDetails> {
                override fun createFromParcel(parcel: Parcel): com.pelvimex.aiocr.domain.models.transactions.google.SubscriptionPurchaseV2.OfferDetails {
                    // createStringArrayList mirrors writeStringList in writeToParcel. Because a
                    // non-null list is always written, the !! holds for parcels produced by this
                    // class. The constructor below takes named arguments, so its order differs
                    // harmlessly from the read order.
                    val offerTags = parcel.createStringArrayList()!!
                    val basePlanId = parcel.readString()!!
                    val offerId = parcel.readString()
                    return com.pelvimex.aiocr.domain.models.transactions.google.SubscriptionPurchaseV2.OfferDetails(
                        basePlanId = basePlanId,
                        offerId = offerId,
                        offerTags = offerTags
                    )
                }

                override fun newArray(size: Int): Array<com.pelvimex.aiocr.domain.models.transactions.google.SubscriptionPurchaseV2.OfferDetails?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // The parcel order is offerTags, basePlanId, offerId, and createFromParcel reads it in
            // the same order.
            out.writeStringList(offerTags)
            out.writeString(basePlanId)
            out.writeString(offerId)
        }
    }

    /**
     * The single productId has no default, so kotlinx decoding requires it and the parcel holds
     * just this one string.
     */
    @Serializable
    data class DeferredItemReplacement(
        val productId: String
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<DeferredItemReplacement> {
                override fun createFromParcel(parcel: Parcel): com.pelvimex.aiocr.domain.models.transactions.google.SubscriptionPurchaseV2.DeferredItemReplacement {
                    // Reads the one string that writeToParcel wrote. The !! throws if that slot
                    // held null.
                    return com.pelvimex.aiocr.domain.models.transactions.google.SubscriptionPurchaseV2.DeferredItemReplacement(parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<com.pelvimex.aiocr.domain.models.transactions.google.SubscriptionPurchaseV2.DeferredItemReplacement?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(productId)
        }
    }
}
