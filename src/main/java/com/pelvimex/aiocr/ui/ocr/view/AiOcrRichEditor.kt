/*
 * An EditText subclass that intercepts the copy, cut, paste and paste-as-plain-text menu actions
 * so that styled text passes through the system clipboard as HTML. Copy and cut take a range of
 * the current rich text, convert it to HTML with its style blocks removed, and store that HTML
 * with the plain text under a fixed label. Paste recognises that label and turns the HTML back
 * into spans; other clips go through the platform's text coercion. The first clip item replaces
 * the selection, and any later items are inserted at the cursor after a newline.
 */
package com.pelvimex.aiocr.ui.ocr.view

import util.ToastUtils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.Selection
import android.text.Spanned
import android.util.AttributeSet
import android.widget.TextView

import com.pelvimex.aiocr.richeditor.RTEditText
import com.pelvimex.aiocr.richeditor.api.format.RTFormat
import com.pelvimex.aiocr.richeditor.api.format.RTHtml
import com.pelvimex.aiocr.richeditor.api.format.RTSpanned
import com.pelvimex.aiocr.richeditor.converter.ConverterSpannedToHtml
import com.pelvimex.aiocr.R

import app.logging.Logger as AppLogger

class AiOcrRichEditor(context: Context, attrs: AttributeSet?) : RTEditText(context, attrs) {
    
    val clipboardManager: ClipboardManager =
        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    
    /**
     * 잘라내기/복사/붙여넣기를 가로채서 스타일(HTML)이 포함된 클립데이터로 처리합니다.
     */
    override fun onTextContextMenuItem(id: Int): Boolean {
        val length = text?.length ?: 0
        val min: Int
        val max: Int
        // Without focus the range covers the whole text, so a cut while unfocused copies and
        // deletes everything.
        if (isFocused) {
            val selStart = selectionStart
            val selEnd = selectionEnd
            
            // The selection indices can be -1 when there is no cursor, and they can be reversed,
            // so they are ordered and clamped; start 8 and end 3 give min 3 and max 8.
            min = Math.max(0, Math.min(selStart, selEnd))
            max = Math.max(0, Math.max(selStart, selEnd))
        } else {
            min = 0
            max = length
        }
        
        var handled = false
        when (id) {
            android.R.id.copy -> {
                val selStart = selectionStart
                val selEnd = selectionEnd
                // Copy recomputes its range from the selection even when the view is unfocused,
                // unlike the shared min and max above.
                val minCopy = Math.max(0, Math.min(selStart, selEnd))
                val maxCopy = Math.max(0, Math.max(selStart, selEnd))
                
                // 먼저 시스템 기본 복사를 실행하여 시스템 클립보드를 덮어씌웁니다.
                super.onTextContextMenuItem(id) 
                
                // 스타일이 포함된 클립데이터를 만듭니다.
                val styledClip = buildStyledClip(minCopy, maxCopy)
                // If the styled clip cannot be built, the plain copy already made by super stays
                // on the clipboard.
                if (styledClip != null) {
                    // 그 데이터로 다시 시스템 클립보드를 덮어씁니다.
                    copyToClipboard(styledClip)
                }
                handled = true
            }
            android.R.id.pasteAsPlainText -> {
                pasteFromClipboard(preferPlainText = true)
                handled = true
            }
            android.R.id.paste -> {
                pasteFromClipboard(preferPlainText = false)
                handled = true
            }
            android.R.id.cut -> {
                val clip = buildStyledClip(min, max)
                val didCopy = clip?.let { copyToClipboard(it) } ?: false
                // The text is deleted only after the clipboard write succeeds, so a failed write
                // leaves it untouched.
                if (didCopy) {
                    text?.delete(min, max)
                }
                handled = true
            }
        }
        
        // Ids not handled above fall through to the default behaviour.
        return handled || super.onTextContextMenuItem(id)
    }
    
    /**
     * Any exception, such as an out-of-range index or a failed Spanned cast, yields null. The
     * spanned text and the plain text are sliced with the same indices.
     */
    fun buildStyledClip(start: Int, end: Int): ClipData? {
        try {
            val spanned = getRichText(RTFormat.SPANNED)
            val plainText = getRichText(RTFormat.PLAIN_TEXT)
            val converter = ConverterSpannedToHtml()
            
            val slicedSpanned = spanned.text.subSequence(start, end) as Spanned
            val slicedHtml = converter.convert(slicedSpanned, RTFormat.HTML)
            // Each style element is removed with a lazy match, so text between two style blocks is
            // kept.
            val cleanedHtml = slicedHtml.text
                .replace(Regex("<style[^>]*?>[\\s\\S]*?</style>", RegexOption.IGNORE_CASE), "")
            
            return ClipData.newHtmlText(
                COPIED_HTML_LABEL,
                plainText.text.subSequence(start, end),
                cleanedHtml
            )
        } catch (e: Exception) {
            // 데이터 생성 에러 발생시 null 반환
            return null
        }
    }
    
    fun copyToClipboard(clip: ClipData): Boolean {
        return try {
            clipboardManager.setPrimaryClip(clip)
            true
        } catch (e: Throwable) {
            // On failure the user sees a toast and the caller gets false.
            ToastUtils.showToast(context, context.getString(R.string.failed_to_copy_to_clipboard))
            false
        }
    }
    
    fun pasteFromClipboard(preferPlainText: Boolean) {
        // An empty clipboard pastes nothing.
        val clip = clipboardManager.primaryClip ?: return
        val editable = editableText
        var firstInserted = false
        val count = clip.itemCount
        for (i in 0 until count) {
            val richText: CharSequence? = if (preferPlainText) {
                clip.getItemAt(i).coerceToText(context).let {
                    // Calling toString drops any spans, so the result is plain text.
                    if (it is Spanned) it.toString() else it
                }
            } else {
                // HTML is parsed only for clips carrying this class's label. HTML from other
                // sources goes through coerceToStyledText instead.
                val itemRich = if (clip.description.label == COPIED_HTML_LABEL) {
                    val html = clip.getItemAt(i).htmlText
                    val converted = RTHtml(html).convertTo(context, RTFormat.SPANNED)
                    (converted as? RTSpanned)?.text
                } else {
                    null
                }
                itemRich ?: clip.getItemAt(i).coerceToStyledText(context)
            }
            if (richText == null) continue
            if (!firstInserted) {
                val selStart = selectionStart
                val selEnd = selectionEnd
                val minPaste = Math.max(0, Math.min(selStart, selEnd))
                val maxPaste = Math.max(0, Math.max(selStart, selEnd))
                // The cursor is moved to the end of the range before the selected text is
                // replaced.
                Selection.setSelection(editable, maxPaste)
                editable.replace(minPaste, maxPaste, richText)
                firstInserted = true
            } else {
                // The newline is inserted at the current selection end, and then the item is
                // inserted at the selection end again.
                editable.insert(selectionEnd, "\n")
                editable.insert(selectionEnd, richText)
            }
        }
    }
    
    /**
     * 텍스트를 갱신한 후 선택 영역이 있으면 다시 지정하고,
     * IllegalArgumentException은 던지지 않고 로그로 남깁니다.
     */
    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        try {
            super.setText(text, type)
            
            // The selection is read after the new text is set and reapplied only when it spans a
            // range.
            val selStart = selectionStart
            val selEnd = selectionEnd
            if (selStart != selEnd) {
                setSelection(selStart, selEnd)
            }
        } catch (e: IllegalArgumentException) {
            AppLogger.tag("NoteinRichEditor")
            AppLogger.log("setText: $e")
        }
    }
    
    companion object {
        private const val COPIED_HTML_LABEL = "label_styled_text"
    }
}
