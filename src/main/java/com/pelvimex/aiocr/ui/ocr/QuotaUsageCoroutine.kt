/*
 * Hands each quota pair emitted by the view model to QuotaUsageLogCoroutine for logging.
 */
package com.pelvimex.aiocr.ui.ocr

import kotlinx.coroutines.flow.collectLatest

internal suspend fun TextRecognizeFragment.QuotaUsageCoroutine() {
    aiOcrViewModel.quota.collectLatest { QuotaUsageLogCoroutine(it) }
}
