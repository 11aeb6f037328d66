/*
 * Scrolls editorList to each position emitted by highlightEvent.
 */
package com.pelvimex.aiocr.ui.ocr

import kotlinx.coroutines.flow.collectLatest

/**
 * Collect flow from aiOcrViewModel.scrollFlow
 */
suspend fun TextRecognizeFragment.`ScrollFlowCollector`() {
    // collectLatest cancels an unfinished scroll when a newer position arrives.
    aiOcrViewModel.highlightEvent.collectLatest { scrollPos: Int ->
        `ScrollToPositionAction`(scrollPos)
    }
}
