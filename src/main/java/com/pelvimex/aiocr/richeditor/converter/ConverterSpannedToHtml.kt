/*
 * Turns the editor's spanned text back into HTML, one paragraph at a time. convert picks each
 * paragraph's block tags and tracks the open list element across paragraphs. writeInline walks the
 * span transitions inside a paragraph and, through openingTags and closeTags, keeps a stack of
 * inline tags that is only partly closed when the styles change. writeChar escapes the text and
 * keeps spaces that HTML would collapse.
 */
package com.pelvimex.aiocr.richeditor.converter

import android.text.Layout
import android.text.Spanned
import com.pelvimex.aiocr.richeditor.api.format.RTFormat
import com.pelvimex.aiocr.richeditor.api.format.RTHtml
import com.pelvimex.aiocr.richeditor.spans.AbsoluteSizeSpan
import com.pelvimex.aiocr.richeditor.spans.AlignmentSpan
import com.pelvimex.aiocr.richeditor.spans.BackgroundColorSpan
import com.pelvimex.aiocr.richeditor.spans.BoldSpan
import com.pelvimex.aiocr.richeditor.spans.BulletSpan
import com.pelvimex.aiocr.richeditor.spans.DividerSpan
import com.pelvimex.aiocr.richeditor.spans.ForegroundColorSpan
import com.pelvimex.aiocr.richeditor.spans.HeadingSpan
import com.pelvimex.aiocr.richeditor.spans.ImageSpan
import com.pelvimex.aiocr.richeditor.spans.ItalicSpan
import com.pelvimex.aiocr.richeditor.spans.LinkSpan
import com.pelvimex.aiocr.richeditor.spans.NumberSpan
import com.pelvimex.aiocr.richeditor.spans.RTSpan
import com.pelvimex.aiocr.richeditor.spans.StrikethroughSpan
import com.pelvimex.aiocr.richeditor.spans.UnderlineSpan
import com.pelvimex.aiocr.richeditor.utils.Paragraph

/**
 * Writes the editor's spans as HTML: one block per paragraph (`<p>`, `<h1>`-`<h3>`, `<li>` inside
 * `<ul>`/`<ol>`, `<hr>` for a divider, `<p><br></p>` for an empty line), text-align on the block,
 * and inside it `<a href>`, `<b>`, `<i>`, `<u>`, `<s>`, `<span style>` for colours and font size
 * (nested in that order) and `<img src>`. ConverterHtmlToSpanned reads all of it back.
 */
class ConverterSpannedToHtml {

    fun convert(input: Spanned, format: RTFormat.Html): RTHtml {
        val out = StringBuilder()
        var list: String? = null
        // Empty input gives an empty string without asking Paragraph for any paragraphs.
        for (p in if (input.isEmpty()) emptyList() else Paragraph.all(input)) {
            val body = StringBuilder()
            writeInline(input, p, body)
            val kind = when {
                p.spans(input, BulletSpan::class.java).isNotEmpty() -> "ul"
                p.spans(input, NumberSpan::class.java).isNotEmpty() -> "ol"
                else -> null
            }
            val divider = p.spans(input, DividerSpan::class.java).isNotEmpty()
            // A change of list kind, or a divider, closes the open list, so bullet, bullet, number
            // gives <ul><li>..</li><li>..</li></ul><ol><li>..</li></ol>.
            if (kind != list || divider) {
                list?.let { out.append("</").append(it).append('>') }
                list = null
            }
            if (divider) {
                out.append("<hr>")
                // A paragraph holding only a divider is written as just <hr>; any text in it
                // follows as a block of its own.
                if (body.isEmpty()) continue
            }
            if (kind != list) {
                out.append('<').append(kind).append('>')
                list = kind
            }
            // Heading levels outside 1-3 are written as a plain block.
            val level = p.spans(input, HeadingSpan::class.java).lastOrNull()?.value?.takeIf { it in 1..3 }
            val align = when (p.spans(input, AlignmentSpan::class.java).lastOrNull()?.value) {
                Layout.Alignment.ALIGN_CENTER -> " style=\"text-align:center\""
                Layout.Alignment.ALIGN_OPPOSITE -> " style=\"text-align:right\""
                else -> ""
            }
            // A list item that is also a heading nests as <li><h2>..</h2></li>, and the alignment
            // goes on the outer tag only.
            val tags = listOfNotNull(if (kind != null) "li" else null, level?.let { "h$it" }).ifEmpty { listOf("p") }
            tags.forEachIndexed { i, tag -> out.append('<').append(tag).append(if (i == 0) align else "").append('>') }
            // An empty paragraph writes <br> so the empty line is kept when the HTML is read back.
            out.append(if (body.isEmpty()) "<br>" else body)
            tags.asReversed().forEach { out.append("</").append(it).append('>') }
        }
        list?.let { out.append("</").append(it).append('>') }
        return RTHtml(format, out.toString())
    }

    private fun writeInline(text: Spanned, p: Paragraph, out: StringBuilder) {
        var open = emptyList<String>()
        var i = p.start
        while (i < p.end) {
            // Each step covers a run in which the set of RTSpans does not change. Only spans
            // covering the whole run count, so a span that ends at i is left out.
            val next = text.nextSpanTransition(i, p.end, RTSpan::class.java)
            val spans = text.getSpans(i, next, RTSpan::class.java)
                .filter { text.getSpanStart(it) <= i && text.getSpanEnd(it) >= next }
            val wanted = openingTags(spans)
            var same = 0
            // Tags shared with the previous run stay open; the others are closed innermost first
            // and the new ones are opened. Going from bold-italic to bold closes only </i>.
            while (same < open.size && same < wanted.size && open[same] == wanted[same]) same++
            closeTags(open, same, out)
            for (k in same until wanted.size) out.append(wanted[k])
            open = wanted
            val image = spans.lastOrNull { it is ImageSpan } as ImageSpan?
            when {
                // An image is written once, in the run where its span starts.
                image != null -> if (text.getSpanStart(image) == i) out.append("<img src=\"").append(attribute(image.source)).append("\">")
                // Text covered by a divider is not written.
                spans.none { it is DividerSpan } -> for (k in i until next) writeChar(text, k, p, out)
            }
            i = next
        }
        closeTags(open, 0, out)
    }

    private fun openingTags(spans: List<RTSpan<*>>): List<String> {
        val tags = ArrayList<String>()
        // For links, colours and sizes only the last span of each kind counts. The fixed order of
        // the tags here is their nesting order.
        spans.lastOrNull { it is LinkSpan }?.let { tags.add("<a href=\"${attribute(it.value as String?)}\">") }
        if (spans.any { it is BoldSpan }) tags.add("<b>")
        if (spans.any { it is ItalicSpan }) tags.add("<i>")
        if (spans.any { it is UnderlineSpan }) tags.add("<u>")
        if (spans.any { it is StrikethroughSpan }) tags.add("<s>")
        spans.lastOrNull { it is ForegroundColorSpan }?.let { tags.add("<span style=\"color:${hex(it.value as Int)}\">") }
        spans.lastOrNull { it is BackgroundColorSpan }?.let { tags.add("<span style=\"background-color:${hex(it.value as Int)}\">") }
        spans.lastOrNull { it is AbsoluteSizeSpan }?.let { tags.add("<span style=\"font-size:${it.value}px\">") }
        return tags
    }

    private fun closeTags(open: List<String>, keep: Int, out: StringBuilder) {
        // The closing name is the letters after <, so "<span style=..>" closes as </span>.
        for (k in open.size - 1 downTo keep) out.append("</").append(open[k].drop(1).takeWhile { it.isLetter() }).append('>')
    }

    /** Spaces that HTML would collapse (at the ends of a line, after another space) become &nbsp;. */
    private fun writeChar(text: Spanned, k: Int, p: Paragraph, out: StringBuilder) {
        // "a  b" is written as a, space, &nbsp;, b. Object characters are dropped because
        // writeInline writes images itself.
        when (val c = text[k]) {
            '&' -> out.append("&amp;")
            '<' -> out.append("&lt;")
            '>' -> out.append("&gt;")
            '\t' -> out.append("&#9;")
            '\u00A0' -> out.append("&nbsp;")
            '\uFFFC' -> {}
            ' ' -> out.append(if (k == p.start || k == p.end - 1 || text[k - 1] == ' ') "&nbsp;" else " ")
            else -> out.append(c)
        }
    }

    /**
     * Escapes &, double quotes and < for a double-quoted attribute; null becomes an empty value.
     */
    private fun attribute(value: String?) = value.orEmpty().replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")

    /**
     * Alpha is dropped, so 0x80FF0000 is written as #FF0000.
     */
    private fun hex(color: Int) = String.format("#%06X", color and 0xFFFFFF)
}
