/*
 * Holds one user's in-app purchase record, with Gson and kotlinx serialization annotations for
 * JSON, and passes it between Android components as a Parcelable. Instances come from the
 * constructor, from a ProductPurchase plus a user id, or from a Parcel through CREATOR. CREATOR
 * must read the fields in the same order that writeToParcel writes them.
 */
package com.pelvimex.aiocr.domain.models.transactions.google

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.serialization.Serializable

@Serializable
data class NoteinGoogleInAppPurchase(
    @SerializedName("purchaseToken") val purchaseToken: String,
    @SerializedName("productId") val productId: String,
    @SerializedName("userId") val userId: String,
    @SerializedName("acknowledgementState") val acknowledgementState: Int,
    @SerializedName("purchaseState") val purchaseState: Int,
    @SerializedName("status") val status: String,
    @SerializedName("consumptionState") val consumptionState: Int
): Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NoteinGoogleInAppPurchase> = object: Parcelable.Creator<NoteinGoogleInAppPurchase> {
            // Reads the seven values back in writeToParcel's order. Each string is asserted
            // non-null with !!, so a null string slot throws NullPointerException.
            override fun createFromParcel(parcel: Parcel): NoteinGoogleInAppPurchase {
                return NoteinGoogleInAppPurchase(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<NoteinGoogleInAppPurchase?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Copies the token, the product and the three state fields from the purchase, and attaches
         * the given user id.
         */
        fun fromProductPurchase(purchase: ProductPurchase, userId: String) =
            NoteinGoogleInAppPurchase(
                purchaseToken = purchase.purchaseToken,
                productId = purchase.productId,
                userId = userId,
                acknowledgementState = purchase.acknowledgementState,
                purchaseState = purchase.purchaseState,
                status = "",
                consumptionState = purchase.consumptionState
            )
    }

    override fun describeContents(): Int = 0

    /**
     * This field order is the parcel layout, so reordering or adding a field needs the same change
     * in createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flag: Int) {
        out.writeString(purchaseToken)
        out.writeString(productId)
        out.writeString(userId)
        out.writeInt(acknowledgementState)
        out.writeInt(purchaseState)
        out.writeString(status)
        out.writeInt(consumptionState)
    }

    /**
     * True only for the exact value 1; any other integer counts as not acknowledged.
     */
    fun isAcknowledged(): Boolean =
        this.acknowledgementState == 1

    /**
     * Both conditions must hold, so any status text makes the purchase invalid.
     */
    fun isValid(): Boolean =
        this.purchaseState == 0 && status.isEmpty()

}
