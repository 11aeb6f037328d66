package app.ocr.recognize

import android.view.View
import app.ocr.model.AiOcrTextPageVO
import app.ui.list.PageListAdapter
import com.pelvimex.aiocr.ui.ocr.TextRecognizeFragment
import com.pelvimex.aiocr.ui.ocr.view.AiOcrRichEditor

/**
 * A [PageListAdapter.PageFocusListener] for handling editor focus events.
 *
 * This class is used to bind and unbind the rich text editor instance
 * to the fragment's editor list container based on page focus changes.
 *
 * Behavior:
 * - When focus is gained: binds the editor and page to the container
 * - When focus is lost: unbinds the editor from the container
 *
 * @property fragment The parent fragment that owns the editor container.
 */
class EditorFocusListener(
    private val fragment: TextRecognizeFragment
) : PageListAdapter.PageFocusListener {
    
    override fun onPageFocusChange(
        page: AiOcrTextPageVO,
        v: View,
        hasFocus: Boolean
    ) {
        // The cast throws if the focused view is not an AiOcrRichEditor.
        val editorView = (v as AiOcrRichEditor)
        val pageId = page.id
        
        // On focus is changed
        if (hasFocus) {
            // Refocusing the editor already bound to the same page returns early. This avoids
            // reattaching listeners or reporting the selection again.
            fragment.editorListContainer.run {
                // Don't change the current editor if its the same
                if (this.pageId == pageId && richEditor == editorView) return
                
                // Unbind the previous editor
                unbindEditor(pageId, richEditor)
                
                // Set the rich-editor and the page ID as the current ones
                this.pageId = pageId
                this.richEditor = editorView
                
                // Attach the container's listeners to the new editor
                val listener = rtEditTextListener
                editorView.setRTEditTextListener(listener)
                // At this point richEditor is editorView, so the key listener goes on the new
                // editor.
                richEditor?.setOnKeyListener(editorKeyListener)
                
                // Report the current selection to the listener
                val richEditor = editorView
                val selectionStart = richEditor.selectionStart
                val selectionEnd = richEditor.selectionEnd
                // A selection bound of -1 means there is no selection, so only a real range is
                // reported to the listener.
                if (selectionStart != -1 && selectionEnd != -1) listener.onSelectionChanged(
                    richEditor, selectionStart, selectionEnd, 4
                )
            }
        }
        // On focus is lost
        else {
            // Losing focus unbinds only this editor, under its own page ID.
            fragment.editorListContainer.unbindEditor(
                oldPageId = pageId, editor = editorView
            )
        }
    }
}
