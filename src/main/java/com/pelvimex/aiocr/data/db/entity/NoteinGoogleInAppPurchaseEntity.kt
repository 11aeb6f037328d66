/*
 * Maps each saved in-app purchase to a Room table, with its user, product and integer states.
 */
package com.pelvimex.aiocr.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The purchase token is the primary key, so the table holds one row per token.
 */
@Entity(tableName = "google_in_app_purchase")

data class NoteinGoogleInAppPurchaseEntity(
    @PrimaryKey
    val purchaseToken: String,
    val userId: String,
    val productId: String,
    val acknowledgementState: Int,
    val purchaseState: Int,
    var status: String = "",
    var consumptionState: Int,
)
