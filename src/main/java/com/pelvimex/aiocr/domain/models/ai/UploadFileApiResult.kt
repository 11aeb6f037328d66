/*
 * Holds the outcome of a file upload; every field after isSuccessful is null unless the caller
 * sets it.
 */
package com.pelvimex.aiocr.domain.models.ai

data class UploadFileApiResult(
    val isSuccessful: Boolean,
    val errorMessage: String? = null,
    val uiErrorMessageId: Int? = null,
    val md5: String? = null
)
