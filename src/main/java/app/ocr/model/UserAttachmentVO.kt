/*
 * Pairs a user id with the AI quota spent and the total quota.
 */
package app.ocr.model

data class UserAttachmentVO (
    val uid: String,

    val spentAiQuota: Int,
    val totalAiQuota: Int,
)
