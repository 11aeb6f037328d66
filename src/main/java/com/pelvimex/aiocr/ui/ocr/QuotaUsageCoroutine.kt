package com.pelvimex.aiocr.ui.ocr

import kotlinx.coroutines.flow.collectLatest

/**
 * A newer quota pair cancels the previous handler before it finishes.
 */
private suspend fun TextRecognizeFragment.QuotaUsageCoroutine() {
    aiOcrViewModel.quotaFlow.collectLatest { QuotaUsageLogCoroutine(it) }
}
