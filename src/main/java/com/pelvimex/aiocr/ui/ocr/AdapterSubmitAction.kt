package com.pelvimex.aiocr.ui.ocr

/**
 * Lambda body: submit data to editor adapter
 */
suspend fun TextRecognizeFragment.`AdapterSubmitAction`(items: MutableList<EditItem?>) {
    // Runs once the submitted list is applied, so previews target displayed items.
    adapter.submitList(items) {
        viewModel.setEditorListLoadedOnce(
            state = true
        )
        // If a recycled item is queued for preview, send it to the ui handler
        if (viewModel.hasQueuedRecycledItem) {
            // If recycledItem is null, the flags below are still reset.
            viewModel.recycledItem?.apply {
                // Send list to ui that preview will be loading for each index
                val previewItems = recycledPreviewItems
                if (previewItems != null && previewItems.isNotEmpty()) {
                    // Walks by index; keyAt turns each index into the recycled item number.
                    val itemsSize = this.size
                    var key = 0
                    while (key < itemsSize) {
                        val recycledItemNumber = keyAt(key)
                        val previewItem = previewItems[recycledItemNumber]
                        // Numbers without a preview entry are skipped.
                        if (previewItem != null) {
                            uiHandler.showTextDataPreview(
                                this@`AdapterSubmitAction`,
                                previewItem.dbid,
                                recycledItemNumber
                            )
                        }
                        key += 1
                    }
                }
            }
            // reset variables
            viewModel.setHasQueuedRecycledItem(state = false)
            // Reset only after all previews have been dispatched.
            viewModel.setDataAlreadyLoaded(state = false)
            // To avoid further onClick event; set queued item to null
            viewModel.recycledItem = null
        }
    }
}
