package com.pelvimex.aiocr.ui.ocr

import kotlinx.coroutines.flow.collectLatest

/**
 * collectLatest cancels an unfinished submit when a newer data value arrives.
 */
private suspend fun TextRecognizeFragment.FragmentDataCoroutine() {
    aiOcrViewModel.dataFlow.collectLatest { AdapterSubmitAction(it) }
}
