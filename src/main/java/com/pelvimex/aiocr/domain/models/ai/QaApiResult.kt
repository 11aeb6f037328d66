/*
 * Holds the outcome of a question-answering call for one file; answer is null unless the caller
 * sets it.
 */
package com.pelvimex.aiocr.domain.models.ai

data class QaApiResult(
    val fileName: String,
    val isSuccessful: Boolean,
    val answer: String? = null
)
