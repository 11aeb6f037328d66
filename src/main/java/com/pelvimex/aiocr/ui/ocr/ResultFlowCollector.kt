package com.pelvimex.aiocr.ui.ocr

import kotlinx.coroutines.flow.collectLatest

/**
 * Lambda body: Collect flow from aiOcrViewModel.statusFlow
 */
suspend fun TextRecognizeFragment.`ResultFlowCollector`() {
    // A newer status cancels showLoadDialog for the previous one if it is still suspended.
    aiOcrViewModel.recognizeResult.collectLatest { status ->
        showLoadDialog(status)
    }
}
