/*
 * Quota record for a user; every field is mutable and has a default, so it can be built with no
 * arguments.
 */
package com.pelvimex.aiocr.data.db.entity

data class NoteinAiQuotaRecordEntity(
    var id: String = "",
    var userId: String = "",
    var amount: Long = 0,
    var sourceType: String = "",
    var linkPurchaseToken: String = "",
    var usageMetadataJson: String? = null,
    var createdAt: Long = 0L,
)
