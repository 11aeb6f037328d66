/*
 * Holds a quota amount of a named type, such as TYPE_OCR, for an id.
 */
package com.pelvimex.aiocr.domain.models

data class UserAiQuota(
    val id: String,
    val type: String,
    val amount: Int
) {
    companion object {
        const val TYPE_OCR = "ocr_ai_quota"
    }
}
