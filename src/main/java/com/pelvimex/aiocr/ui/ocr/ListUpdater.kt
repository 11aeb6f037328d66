package com.pelvimex.aiocr.ui.ocr

/**
 * Lambda body: Update RecyclerView data
 */
suspend fun TextRecognizeFragment.`ListUpdater`(items: MutableList<EditItem?>) {
    // The collected list is passed on unchanged, null entries included.
    sessionAdapter.submitList(items)
}
