/*
 * Pushes grouped session lists into sessionAdapter for display.
 */
package com.pelvimex.aiocr.ui.ocr

import app.ocr.model.TextRecognizeSessionVO

/**
 * Lambda body: Update RecyclerView data
 */
suspend fun TextRecognizeFragment.`ListUpdater`(items: List<Pair<List<TextRecognizeSessionVO>, TextRecognizeSessionVO.RecencyGroup>>) {
    // Each pair joins one recency group's sessions with its RecencyGroup value.
    sessionAdapter.submitList(items)
}
