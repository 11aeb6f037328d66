/*
 * Watches the view model's current session and refreshes the fragment for each value.
 * collectLatest drops a stale update when a newer value arrives. A null session clears the editor,
 * and a non-null one sets the continue-page button's visibility from its input source.
 */
package com.pelvimex.aiocr.ui.ocr

import android.view.View
import com.pelvimex.aiocr.domain.models.ocr.AiOcrSession
import kotlinx.coroutines.flow.collectLatest
import app.ocr.recognize.UpdateButtonsRunnable

@Suppress("unused")
internal suspend fun collectSessionList(fragment: TextRecognizeFragment) {
    fragment.getAiOcrViewModel().currentSession.collectLatest {
        updateSessionUi(fragment, it)
    }
}

private fun updateSessionUi(fragment: TextRecognizeFragment, sessionInfo: AiOcrSession?) {
    val hasSession = sessionInfo != null
    // With a null session this block is skipped, so the continue button keeps whatever visibility
    // it had.
    sessionInfo?.inputSource?.let { inputSource ->
        if (inputSource.sourceType == 0) {
            fragment.btnContinuePage.visibility = if (inputSource.sourceUris.size <= 0) View.GONE else View.VISIBLE
        } else {
            fragment.btnContinuePage.visibility = View.VISIBLE
        }
    }
    if (!hasSession) {
        // Losing focus unbinds the editor from its page first, so blanking it is not saved as
        // that page's content.
        val editor = fragment.editorListContainer.richEditor
        editor?.clearFocus()
        editor?.setText(null)
    }
    val show = !hasSession
    // Cancelling the previous runnable before posting a new one means rapid session changes run
    // only the last button update, 100 ms after it.
    fragment.pendingRunnable?.let { fragment.mainHandler.removeCallbacks(it) }
    fragment.pendingRunnable = UpdateButtonsRunnable(fragment, show)
    fragment.mainHandler.postDelayed(fragment.pendingRunnable!!, 100L)
}
