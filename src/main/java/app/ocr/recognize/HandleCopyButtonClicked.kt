/*
 * Copies recognized text to the clipboard and toasts the outcome. When the body rich editor holds
 * text, a styled clip of that whole text is copied directly. Otherwise the view model copies all
 * text on the IO dispatcher, unless the adapter has more than 100 items, in which case a too-large
 * tips dialog appears and no toast is shown.
 */
package app.ocr.recognize

import android.content.ClipboardManager
import android.content.Context
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.ui.TipsDialogFragment
import com.pelvimex.aiocr.ui.ocr.TextRecognizeFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.logging.Logger as AppLogger
import util.ToastUtils

suspend fun handleCopyButtonClicked(fragment: TextRecognizeFragment) {
    val editorListContainer = fragment.editorListContainer
    val bodyRichEditor = editorListContainer.richEditor
    val successful =
        if (bodyRichEditor?.text.isNullOrEmpty()) {
            val adapter = fragment.editorAdapter
            val totalCharacters = adapter.itemCount
            // This counts adapter items: 101 items trips the dialog, while exactly 100 still
            // copies.
            if (totalCharacters > 100) {
                val fragmentTag = "TipsDialogFragment"
                if (fragment.childFragmentManager.findFragmentByTag(fragmentTag) != null) {
                    AppLogger.setTagOnAllTrees("TextRecognizeFragment")
                    AppLogger.logDebug("handleCopyButtonClicked: TipsDialogFragment is already shown")
                    // Returning here skips the toast, so repeated taps leave one dialog and no
                    // message.
                    return
                }
                val tipsDialogFragment =
                    TipsDialogFragment(
                        title = fragment.getString(R.string.title_dialog_copy_text_too_large),
                        message = fragment.getString(R.string.content_dialog_copy_text_too_large),
                        positiveButtonText = null,
                        negativeButtonText = null,
                        linkUrl = null,
                    )
                tipsDialogFragment.show(fragment.childFragmentManager, fragmentTag)
                return
            }
            val model = fragment.aiOcrViewModel
            val clipboard =
                fragment.requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The Boolean returned by the view model becomes the copy result.
            withContext(Dispatchers.IO) {
                model.copyAllTextToClipboard(
                    clipboard = clipboard,
                )
            }
        } else {
            // The range from 0 to the text length covers the whole text, and a null text or clip
            // yields false.
            bodyRichEditor?.let { editor ->
                val clip = editor.text?.let { editorText -> editor.buildStyledClip(0, editorText.length) }
                if (clip != null) {
                    editor.copyToClipboard(clip)
                    true
                } else {
                    false
                }
            } ?: false
        }
    if (successful) {
        // The context is null once the fragment is detached, for example after the suspended copy
        // returns, and then no toast is shown.
        fragment.context?.let { safeContext ->
            ToastUtils.showToast(safeContext, fragment.getString(R.string.success_to_copy_to_clipboard))
        }
    } else {
        fragment.context?.let { safeContext ->
            ToastUtils.showToast(safeContext, fragment.getString(R.string.failed_to_copy_to_clipboard))
        }
    }
}
