/*
 * Maps a saved subscription purchase to a Room table, keeping states and line items as text; every
 * field defaults to an empty string.
 */
package com.pelvimex.aiocr.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "google_subscription_purchase")

data class NoteinGoogleSubscriptionPurchaseEntity(
    @PrimaryKey
    var purchaseToken: String = "",
    var userId: String = "",
    var lineItemsJson: String = "",
    var acknowledgementState: String = "",
    var subscriptionState: String = "",
    var status: String = ""
)
