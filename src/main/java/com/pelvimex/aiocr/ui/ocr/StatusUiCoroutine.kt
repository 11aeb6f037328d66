/*
 * Applies a status code string to the OCR screen. The loading code disables the action buttons and
 * shows a wait message, any other code except "0" goes to the fragment's failure handler, and "0"
 * re-enables the buttons. On success, if remote config allows it, a review prompt runs on the IO
 * dispatcher.
 */
package com.pelvimex.aiocr.ui.ocr

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.pelvimex.aiocr.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.ocr.recognize.inAppReviewCoroutine

@Suppress("unused")
internal fun updateStatusUi(fragment: TextRecognizeFragment, status: String) {
    val loading = (status == "599997")
    // Set before the branch, so the records button stays enabled on both the failure and success
    // paths.
    fragment.btnRecords.isEnabled = !loading
    when {
        loading -> {
            fragment.loadingView.visibility = View.VISIBLE
            fragment.tvLoading.text = fragment.getString(R.string.wait_to_generate_ocr_result)
            fragment.btnCopy.isEnabled = false
            fragment.btnRetry.isEnabled = false
            fragment.btnEdit.isEnabled = false
            fragment.btnExport.isEnabled = false
            fragment.btnChangeInputSource.isEnabled = false
            fragment.btnContinuePage.isEnabled = false
        }
        status != "0" -> fragment.onRecognizeFailed(status)
        else -> {
            fragment.loadingView.visibility = View.GONE
            fragment.btnCopy.isEnabled = true
            fragment.btnRetry.isEnabled = true
            fragment.btnEdit.isEnabled = true
            fragment.btnExport.isEnabled = true
            fragment.btnChangeInputSource.isEnabled = true
            fragment.btnContinuePage.isEnabled = true
            if (fragment.getAiOcrViewModel().remoteConfigRepo.isEnabled()) {
                // Adds up the sizes of each session's first list. For example, sizes 1 and 1 give
                // 2, which is enough to launch the review prompt.
                val count = fragment.getAiOcrViewModel().sessionVOList.value.sumOf { it.first.size }
                if (count >= 2) {
                    fragment.lifecycleScope.launch(Dispatchers.IO) {
                        inAppReviewCoroutine(fragment)
                    }
                }
            }
        }
    }
}
