/*
 * An EditText that loads HTML as editor spans, applies and removes styling effects, inserts
 * images, and reports each change to one RTEditTextListener. A TextWatcher copies the old text
 * before each edit and records the edit's position and counts. After the edit it calls
 * notifyChange, which gives the listener the old and new copies. applyEffect calls notifyChange
 * directly with an apply count of 1. The loading flag is set only inside setRichTextEditing and
 * keeps its programmatic setText out of these reports.
 */
package com.pelvimex.aiocr.richeditor

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import com.pelvimex.aiocr.richeditor.api.format.RTFormat
import com.pelvimex.aiocr.richeditor.api.format.RTHtml
import com.pelvimex.aiocr.richeditor.api.format.RTSpanned
import com.pelvimex.aiocr.richeditor.api.format.RTText
import com.pelvimex.aiocr.richeditor.effects.Effect
import com.pelvimex.aiocr.richeditor.spans.ImageSpan
import com.pelvimex.aiocr.richeditor.utils.Selection

/**
 * The rich-text editor: an EditText whose content is loaded from HTML (setRichTextEditing), styled
 * with effects (applyEffect / removeEffect) and read back as HTML, spanned or plain text (getRichText).
 */
open class RTEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : EditText(context, attrs) {
    private var listener: RTEditTextListener? = null
    private var richText = true
    private var loading = false
    /**
     * Copy of the content before the current edit, taken only when a listener is set. notifyChange
     * consumes it and resets it to null, so a styling report that follows gets null.
     */
    private var oldText: Spannable? = null
    /**
     * Position and counts of the last edit; onTextChanged fills them and afterTextChanged reads
     * them.
     */
    private var changeStart = 0
    private var added = 0
    private var removed = 0

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // The copy is skipped when there is no listener or while loading, because no
                // report will use it.
                if (listener != null && !loading) oldText = SpannableStringBuilder(s ?: "")
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                changeStart = start
                removed = before
                added = count
            }

            override fun afterTextChanged(s: Editable?) {
                // Typing is reported with an applyCount of 0; without a listener notifyChange
                // returns at once.
                if (!loading) notifyChange(changeStart, added, removed, 0)
            }
        })
    }

    fun setRTEditTextListener(listener: RTEditTextListener?) {
        this.listener = listener
    }

    /** Shows [content]: HTML turned into spans when [useRTFormatting], else as plain text. Nothing is reported as typed. */
    fun setRichTextEditing(useRTFormatting: Boolean, content: String?) {
        richText = useRTFormatting
        // loading is true only around setText. finally resets it even if the HTML conversion
        // throws, so later typing is reported again.
        loading = true
        try {
            // In rich mode the HTML is first converted to spans. In plain mode the content string
            // itself is shown, tags included.
            setText(if (useRTFormatting) RTHtml(content).convertTo(context, RTFormat.SPANNED).text else content.orEmpty())
        } finally {
            loading = false
        }
        listener?.onRichTextEditingChanged(this, useRTFormatting)
    }

    /** A copy of the content in [format]. */
    fun getRichText(format: RTFormat): RTText = RTSpanned(SpannableStringBuilder(text ?: "")).convertTo(context, format)

    /** Sets [value] of [effect] on the selection (or on all the text); null, false or a "none" value takes it off. */
    fun <V> applyEffect(effect: Effect<V, *>, value: V?, applyToAll: Boolean = false) {
        val text = text ?: return
        // In plain mode effects are ignored: the text stays unchanged and nothing is reported.
        if (!richText) return
        val sel = if (applyToAll) Selection(0, text.length) else Selection(selectionStart, selectionEnd)
        effect.apply(text, sel, value)
        // Reported as a styling change with no characters added or removed and an applyCount of 1.
        // The selection callback then lets the screen refresh its style state.
        notifyChange(sel.start(), 0, 0, 1)
        listener?.onSelectionChanged(this, selectionStart, selectionEnd, 0)
    }

    fun <V> removeEffect(effect: Effect<V, *>, applyToAll: Boolean = false) = applyEffect(effect, null, applyToAll)

    /** Puts the image at [uri] in place of the selection. */
    fun insertImage(uri: Uri) {
        val text = text ?: return
        // The object replacement character carries the ImageSpan; exclusive flags keep text typed
        // next to it out of the span.
        val image = SpannableString("\uFFFC")
        image.setSpan(ImageSpan(context, uri), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val sel = Selection(selectionStart, selectionEnd)
        // Selected text is replaced by the image, and a collapsed selection inserts it at the
        // cursor. The TextWatcher reports this as an ordinary edit.
        text.replace(sel.start(), sel.end(), image)
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        listener?.onSelectionChanged(this, selStart, selEnd, 0)
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        listener?.onFocusChanged(this, focused)
    }

    private fun notifyChange(start: Int, addCount: Int, orgCount: Int, applyCount: Int) {
        val l = listener ?: return
        val newText = SpannableStringBuilder(text ?: "")
        val before = oldText
        oldText = null
        // changeExceed is the new length minus the old length. For example, typing "ab" into 10
        // characters gives 12 - 10 = 2. Without an old copy it is 0.
        l.onTextChanged(this, start, before, newText, addCount, orgCount, applyCount, newText.length - (before?.length ?: newText.length))
    }
}
