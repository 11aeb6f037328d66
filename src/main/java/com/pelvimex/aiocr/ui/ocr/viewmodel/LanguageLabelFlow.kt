/*
 * Maps each selected id from the source into a fresh label list over the view model's language
 * ids, flagging the entry equal to the selection.
 */
package com.pelvimex.aiocr.ui.ocr.viewmodel

import app.ui.list.LabelItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map

internal class LanguageLabelFlow(
    private val source: Flow<Number>,
    private val viewModel: AiOcrViewModel,
) : Flow<List<LabelItem>> {
    override suspend fun collect(collector: FlowCollector<List<LabelItem>>) {
        // The Number is narrowed with toInt, so an emitted 2L matches id 2 and a fraction is
        // truncated; selecting 2 over ids [1, 2, 3] gives flags false, true, false.
        source.map { selectedId ->
            val currentId = selectedId.toInt()
            // One item per id, flagged when it is the selected one.
            viewModel.languageIds.map {
                LabelItem(it, it == currentId)
            }
        }.collect(collector)
    }
}
