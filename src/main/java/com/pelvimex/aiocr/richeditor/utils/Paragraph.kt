package com.pelvimex.aiocr.richeditor.utils

import android.text.Spanned

/**
 * A paragraph of a text, [start, end) without the '\n' that ends it. Paragraph spans (lists,
 * headings, alignment) may cover several paragraphs; each paragraph they cover takes their style.
 */
class Paragraph(@JvmField val start: Int, @JvmField val end: Int) {

    /** Whether [span] styles this paragraph: it covers one of its characters or its '\n', or sits empty at its start. */
    fun isStyledBy(text: Spanned, span: Any): Boolean {
        val a = text.getSpanStart(span)
        val b = text.getSpanEnd(span)
        return a >= 0 && (a < extent(text) && b > start || a == start && b == start)
    }

    /** The spans of [type] that style this paragraph, in the text's order. */
    fun <T : Any> spans(text: Spanned, type: Class<T>): List<T> =
        text.getSpans(start, extent(text), type).filter { isStyledBy(text, it) }

    private fun extent(text: CharSequence) = if (end < text.length) end + 1 else end

    companion object {
        /** All paragraphs of [text]; an empty text, or one ending with '\n', ends with an empty paragraph. */
        @JvmStatic
        fun all(text: CharSequence): List<Paragraph> = within(text, 0, text.length)

        /** The paragraphs [sel] touches (a selection ending right after a '\n' stops before the next paragraph). */
        @JvmStatic
        fun inSelection(text: CharSequence, sel: Selection): List<Paragraph> =
            within(text, minOf(sel.start(), text.length), minOf(if (sel.isEmpty()) sel.end() else sel.end() - 1, text.length))

        private fun within(text: CharSequence, from: Int, to: Int): List<Paragraph> {
            val list = ArrayList<Paragraph>()
            var start = from
            while (start > 0 && text[start - 1] != '\n') start--
            while (true) {
                var end = start
                while (end < text.length && text[end] != '\n') end++
                list.add(Paragraph(start, end))
                if (end >= to || end >= text.length) return list
                start = end + 1
            }
        }
    }
}
