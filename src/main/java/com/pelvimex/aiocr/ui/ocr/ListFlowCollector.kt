/*
 * Passes each grouped session list from sessionVOList to ListUpdater.
 */
package com.pelvimex.aiocr.ui.ocr

import kotlinx.coroutines.flow.collectLatest

/**
 * Collect flow from aiOcrViewModel.listFlow
 */
suspend fun TextRecognizeFragment.`ListFlowCollector`() {
    // A newer emission cancels an unfinished ListUpdater call.
    aiOcrViewModel.sessionVOList.collectLatest { items ->
        `ListUpdater`(items)
    }
}
