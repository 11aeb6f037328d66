/*
 * A Gson-mapped developer offer for one user, with its plan, its offer ids and a usage flag. @Keep
 * keeps the fields so their serialized names still match.
 */
package com.pelvimex.aiocr.domain.models.transactions.google

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class NoteinGoogleDeveloperOffer(
    @SerializedName("id") val id: String,
    @SerializedName("userId") val userId: String,
    @SerializedName("productId") val productId: String,
    @SerializedName("basePlanId") val basePlanId: String,
    @SerializedName("offerId") val offerId: String,
    @SerializedName("createdAt") val createdAt: Long,
    @SerializedName("expireAt") val expireAt: Long,
    @SerializedName("used") val used: Boolean

) {
    /**
     * Compares against System.currentTimeMillis, so expireAt must be in epoch milliseconds. The
     * offer is inactive once used, and also from the exact expireAt instant onward.
     */
    fun isActive(): Boolean {
        val nowInMillis = System.currentTimeMillis()

        return !used && nowInMillis < expireAt
    }
}
