/*
 * Holds a serializable product purchase record whose defaults let decoding succeed when fields are
 * absent; two helpers turn its numeric state codes into booleans.
 */
package com.pelvimex.aiocr.domain.models.transactions.google

import kotlinx.serialization.Serializable

@Serializable
data class ProductPurchase(
    val kind: String = "",
    val purchaseTimeMillis: String = "",
    val purchaseState: Int = 1,
    val consumptionState: Int = 0,
    val developerPayload: String? = null,
    val orderId: String = "",
    val acknowledgementState:Int = 0,
    val quantity:Int = 1,
    val regionCode: String = "",
    var purchaseToken: String  = "",
    var productId:String = ""
) {
    companion object {
        /**
         * All fields take their defaults, so purchaseState is 1 and acknowledgementState is 0, and
         * both helpers return false.
         */
        val EMPTY: ProductPurchase = ProductPurchase()
    }
    fun isAcknowledged(): Boolean {
        return this.acknowledgementState == 1
    }

    /**
     * Only purchaseState 0 counts as purchased.
     */
    fun isPurchased(): Boolean {
        return this.purchaseState == 0
    }
}
