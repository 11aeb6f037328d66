/*
 * Hands each (action, HTML) pair emitted by htmlFlow to HtmlPreviewLoader.
 */
package com.pelvimex.aiocr.ui.ocr

import kotlinx.coroutines.flow.collectLatest

/**
 *  Collect flow from aiOcrViewModel.htmlFlow
 */
suspend fun TextRecognizeFragment.`HtmlFlowCollector`() {
    // Suspends here until the flow ends or is cancelled.
    aiOcrViewModel.htmlFlow.collectLatest { result: Pair<String, String> ->
        `HtmlPreviewLoader`(result)
    }
}
