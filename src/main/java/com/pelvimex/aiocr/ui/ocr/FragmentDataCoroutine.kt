/*
 * Pushes each page list emitted by the view model into the fragment's adapter for as long as
 * collection runs.
 */
package com.pelvimex.aiocr.ui.ocr

import kotlinx.coroutines.flow.collectLatest

internal suspend fun TextRecognizeFragment.FragmentDataCoroutine() {
    aiOcrViewModel.pageVOList.collectLatest { adapter.submitList(it) }
}
