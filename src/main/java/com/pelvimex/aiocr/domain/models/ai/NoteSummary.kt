/*
 * Pairs a summary's text with its id; NONE is one shared instance with both fields empty.
 */
package com.pelvimex.aiocr.domain.models.ai

data class NoteSummary(
    val id: String,
    val summary: String
) {
    companion object {
        val NONE = NoteSummary("", "")
    }
}
