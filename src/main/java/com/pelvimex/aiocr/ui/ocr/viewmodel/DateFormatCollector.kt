/*
 * Collects the view model's date format flow and ignores every value, so run suspends until that
 * flow completes or the caller is cancelled.
 */
package com.pelvimex.aiocr.ui.ocr.viewmodel

import kotlinx.coroutines.flow.collectLatest

internal class DateFormatCollector(
    private val viewModel: AiOcrViewModel
) {
    suspend fun run() {
        viewModel.dateFormat.collectLatest { }
    }
}
