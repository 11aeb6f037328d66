package com.pelvimex.aiocr.richeditor.effects

import android.text.Editable
import android.text.Spanned
import com.pelvimex.aiocr.richeditor.RTEditText
import com.pelvimex.aiocr.richeditor.spans.RTSpan
import com.pelvimex.aiocr.richeditor.utils.Paragraph
import com.pelvimex.aiocr.richeditor.utils.Selection

/**
 * One style of the editor, with values of type [V], carried by spans of class [C]. Character
 * effects style the selected characters; paragraph effects style every paragraph the selection
 * touches. [newSpan] gives the span for a value, or null for a value that means "none" (false,
 * heading 0, black text, transparent background): applying that value removes the effect.
 */
abstract class Effect<V, C : RTSpan<*>> internal constructor(
    private val spanClass: Class<C>,
    private val paragraph: Boolean,
    private val newSpan: (V) -> RTSpan<*>?,
) {
    /** The spans of this effect in [sel] of the editor's text, in text order. */
    fun spansInSelection(editor: RTEditText, sel: Selection): MutableList<RTSpan<V>> =
        editor.text?.let { getSpans(it, sel, SpanCollectMode.SPAN_FLAGS) } ?: mutableListOf()

    /** The spans of this effect in the editor's current selection. */
    fun spansInSelection(editor: RTEditText): MutableList<RTSpan<V>> =
        spansInSelection(editor, Selection(editor.selectionStart, editor.selectionEnd))

    /** The spans of this effect in [sel] of [str], in text order. */
    fun getSpans(str: Spanned, sel: Selection, mode: SpanCollectMode): MutableList<RTSpan<V>> {
        val s = sel.start()
        val e = sel.end()
        val found: List<C> = if (paragraph) {
            Paragraph.inSelection(str, sel).flatMap { it.spans(str, spanClass) }.distinct()
        } else {
            str.getSpans(s, e, spanClass).filter {
                val a = str.getSpanStart(it)
                val b = str.getSpanEnd(it)
                val flags = str.getSpanFlags(it) and Spanned.SPAN_POINT_MARK_MASK
                when {
                    s < e -> a < e && b > s || mode == SpanCollectMode.TOUCHING && a == b
                    mode == SpanCollectMode.TOUCHING -> true
                    else -> a < s && s < b ||
                        s == a && (flags == Spanned.SPAN_INCLUSIVE_INCLUSIVE || flags == Spanned.SPAN_INCLUSIVE_EXCLUSIVE) ||
                        s == b && (flags == Spanned.SPAN_INCLUSIVE_INCLUSIVE || flags == Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                }
            }
        }
        @Suppress("UNCHECKED_CAST")
        return found.sortedBy { str.getSpanStart(it) }.map { it as RTSpan<V> }.toMutableList()
    }

    /**
     * Sets [value] on [sel] of [text] (null: removes the effect). Spans reaching out of the
     * selection keep their outer parts; an empty selection gets an empty span that grows with the
     * text typed there (or, removing, splits the span so that typed text stays unstyled).
     */
    internal open fun apply(text: Editable, sel: Selection, value: V?) {
        val span = value?.let(newSpan)
        if (paragraph) {
            for ((i, p) in Paragraph.inSelection(text, sel).withIndex()) {
                for (old in getSpans(text, Selection(p.start, p.end), SpanCollectMode.TOUCHING)) {
                    cut(text, old, p.start, if (p.end < text.length) p.end + 1 else p.end)
                }
                span?.let { text.setSpan(if (i == 0) it else it.copy(), p.start, p.end, flags(p.start, p.end)) }
            }
        } else {
            for (old in getSpans(text, sel, SpanCollectMode.TOUCHING)) cut(text, old, sel.start(), sel.end())
            span?.let { text.setSpan(it, sel.start(), sel.end(), flags(sel.start(), sel.end())) }
        }
    }

    /** Paragraph spans and empty spans take the text typed at both ends, character spans at their end only. */
    internal open fun flags(start: Int, end: Int) =
        if (paragraph || start == end) Spanned.SPAN_INCLUSIVE_INCLUSIVE else Spanned.SPAN_EXCLUSIVE_INCLUSIVE

    /** Takes [span] off [start, end); what it covered before and after stays styled. */
    private fun cut(text: Editable, span: RTSpan<*>, start: Int, end: Int) {
        val a = text.getSpanStart(span)
        val b = text.getSpanEnd(span)
        text.removeSpan(span)
        if (a < start) text.setSpan(span, a, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (b > end) text.setSpan(if (a < start) span.copy() else span, end, b, flags(end, b))
    }
}
