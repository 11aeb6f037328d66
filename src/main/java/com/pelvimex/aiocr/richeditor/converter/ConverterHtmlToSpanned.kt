/*
 * Parses HTML with regular expressions, without a DOM, into a SpannableStringBuilder that carries
 * the editor's spans. convert reads the tokens in order, appending decoded text and line breaks
 * and keeping a stack of open elements. Each element gets its spans from spansOf when it opens and
 * turns them into Ranges when it closes. The ranges are set on the text only after the whole text
 * is built; at that point each is trimmed of trailing newlines and given span flags according to
 * its kind. attributes, color and decode serve spansOf and the text.
 */
package com.pelvimex.aiocr.richeditor.converter

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.text.Html
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ParagraphStyle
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
import com.pelvimex.aiocr.richeditor.spans.StrikethroughSpan
import com.pelvimex.aiocr.richeditor.spans.UnderlineSpan
import kotlin.math.roundToInt

/**
 * Reads HTML into the editor's spans. Block elements (p, div, h1-h6, li, ...) and br end lines; one
 * line is one paragraph. h1-h3 give a heading, h4-h6 bold; li a bullet or number item after its
 * list; colours, font size (px) and text-align come from style attributes (and font color, align).
 * Black text colour and a transparent background count as none. Unknown tags keep their text;
 * head, style, script and title are skipped.
 */
internal object ConverterHtmlToSpanned {
    /**
     * Character that stands in the text for an image or divider span.
     */
    private const val OBJECT = "\uFFFC"
    /**
     * Matches a comment, a declaration or processing instruction (group 2 is then empty), or a
     * tag. In a tag, group 1 is the closing slash, group 2 the name and group 3 the attributes;
     * quoted values may contain >.
     */
    private val TOKEN = Regex("""<!--[\s\S]*?-->|<[!?][^>]*>|<(/?)([a-zA-Z][a-zA-Z0-9]*)((?:[^>"']|"[^"]*"|'[^']*')*)>""")
    /**
     * Attribute name with an optional double-quoted, single-quoted or bare value (groups 2, 3 and
     * 4). A bare name such as disabled gives an empty value.
     */
    private val ATTRIBUTE = Regex("""([a-zA-Z_:][-\w:.]*)\s*(?:=\s*(?:"([^"]*)"|'([^']*)'|([^\s"'>]+)))?""")
    /**
     * Named, decimal or hexadecimal character references; a reference must end in ';' to match.
     */
    private val ENTITY = Regex("&(#[xX]?[0-9a-fA-F]+|[a-zA-Z][a-zA-Z0-9]*);")
    private val WHITESPACE = Regex("[ \t\r\n\u000C]+")
    private val ENTITIES = mapOf("amp" to "&", "lt" to "<", "gt" to ">", "quot" to "\"", "apos" to "'", "nbsp" to "\u00A0")
    private val BLOCKS = setOf(
        "p", "div", "h1", "h2", "h3", "h4", "h5", "h6", "li", "ul", "ol", "blockquote", "pre", "center",
        "table", "tr", "section", "article", "header", "footer", "dl", "dt", "dd",
    )
    /**
     * Void tags never become open elements, so a closing tag for one of them matches nothing and
     * is ignored.
     */
    private val VOID = setOf("br", "hr", "img", "meta", "link", "input", "wbr", "col", "area", "base")
    private val SKIPPED = setOf("head", "style", "script", "title")

    /**
     * order is the element's opening sequence number, used to sort ranges outer-first; start is
     * the text length at the moment the element opened.
     */
    private class Element(val name: String, val order: Int, val start: Int, val spans: List<Any>)
    /**
     * A span with its character range, held until the text is complete.
     */
    private class Range(val order: Int, val span: Any, val start: Int, val end: Int)

    /** Without a [context], images and dividers are left out. */
    fun convert(html: String, context: Context?): Spanned {
        val sb = SpannableStringBuilder()
        val open = ArrayList<Element>()
        val ranges = ArrayList<Range>()
        var order = 0
        fun newLine() {
            // A space at the end of a line is not shown in HTML.
            if (sb.endsWith(' ')) sb.delete(sb.length - 1, sb.length)
            sb.append('\n')
        }
        // Adds a newline only when the current line has text, so nested blocks such as <div><p>
        // give one break, not two.
        fun lineBreak() {
            if (sb.isNotEmpty() && sb.last() != '\n') newLine()
        }
        fun close(e: Element) {
            // Each span of the element runs from where the element opened to the current end of
            // the text; a block element then ends its line.
            e.spans.forEach { ranges.add(Range(e.order, it, e.start, sb.length)) }
            if (e.name in BLOCKS) lineBreak()
        }
        fun addObject(span: Any) {
            // Objects also take the running order, so they sort among the elements by the position
            // at which they appeared.
            ranges.add(Range(order++, span, sb.length, sb.length + 1))
            sb.append(OBJECT)
        }
        fun addText(raw: String) {
            // Whitespace runs collapse to one space. A leading space is dropped at the start of
            // the text, at the start of a line or after a space, so "<p>  a  b </p>" gives "a b".
            // The trailing space is later removed by newLine. Decoding happens after collapsing,
            // so &nbsp; survives.
            var text = raw.replace(WHITESPACE, " ")
            if (text.startsWith(' ') && (sb.isEmpty() || sb.last() == '\n' || sb.last() == ' ')) text = text.substring(1)
            sb.append(decode(text))
        }

        var pos = 0
        while (pos < html.length) {
            // Text after the last tag is added after the loop.
            val m = TOKEN.find(html, pos) ?: break
            addText(html.substring(pos, m.range.first))
            pos = m.range.last + 1
            val name = m.groupValues[2].lowercase()
            if (name.isEmpty()) continue // comment, doctype
            if (m.groupValues[1] == "/") {
                // A closing tag closes the most recent open element with that name and every
                // element opened after it, so "<b><i>x</b>" closes both. A stray closing block tag
                // still ends the line.
                val i = open.indexOfLast { it.name == name }
                if (i >= 0) while (open.size > i) close(open.removeAt(open.size - 1))
                else if (name in BLOCKS) lineBreak()
                continue
            }
            if (name in SKIPPED) {
                // Everything up to the skipped element's closing tag is dropped. That closing tag
                // is read next, matches no open element and is ignored. Without a closing tag, the
                // rest of the input is dropped.
                pos = html.indexOf("</$name", pos, ignoreCase = true).let { if (it < 0) html.length else it }
                continue
            }
            val attrs = attributes(m.groupValues[3])
            if (name in BLOCKS) lineBreak()
            // Table cells are separated by a single space. An hr stands on a line of its own. An
            // img becomes an object only when it has a src and a context is given.
            when (name) {
                "br" -> newLine()
                "td", "th" -> if (sb.isNotEmpty() && sb.last() != '\n' && sb.last() != ' ') sb.append(' ')
                "hr" -> {
                    lineBreak()
                    if (context != null) addObject(DividerSpan(context))
                    lineBreak()
                }
                "img" -> if (context != null) attrs["src"]?.let { addObject(ImageSpan(context, Uri.parse(it))) }
            }
            if (name in VOID) continue
            val e = Element(name, order++, sb.length, spansOf(name, attrs, open))
            // A self-closing tag such as <p/> is closed at once, with an empty range.
            if (m.groupValues[3].trimEnd().endsWith('/')) close(e) else open.add(e)
        }
        if (pos < html.length) addText(html.substring(pos))
        // Elements that are never closed end at the end of the text.
        while (open.isNotEmpty()) close(open.removeAt(open.size - 1))
        lineBreak()
        // Drops the last character: after lineBreak, non-empty text always ends in the newline of
        // its final line, so "a<br>" gives "a". Empty text stays empty.
        sb.delete(maxOf(sb.length - 1, 0), sb.length)

        // Outer elements first, so an inner colour is set later and wins, as in HTML.
        ranges.sortBy { it.order }
        for (r in ranges) {
            // Ranges may reach past the dropped final newline, so their ends are clamped. Trailing
            // newlines are then trimmed so that a paragraph span does not cover the break after
            // it.
            var end = minOf(r.end, sb.length)
            while (end > r.start && sb[end - 1] == '\n') end--
            val paragraphStyle = r.span is ParagraphStyle || r.span is HeadingSpan
            if (r.start < end) {
                // Paragraph styles and headings grow at both ends with typed text. Links, images
                // and dividers never grow. Character styles grow only at their end, so typing
                // right after bold text stays bold.
                sb.setSpan(r.span, r.start, end, when {
                    paragraphStyle -> Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    r.span is LinkSpan || r.span is ImageSpan || r.span is DividerSpan -> Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    else -> Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                })
            } else if (r.start == end && paragraphStyle && (end == sb.length || sb[end] == '\n') && (end == 0 || sb[end - 1] == '\n')) {
                // An empty paragraph keeps its paragraph style, ready for the text typed into it.
                sb.setSpan(r.span, end, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
        }
        return sb
    }

    /**
     * For li, a number span is used when the nearest open list is an ol; otherwise a bullet span
     * is used, including for an li outside any list.
     */
    private fun spansOf(name: String, attrs: Map<String, String>, open: List<Element>): List<Any> {
        val spans = ArrayList<Any>()
        when (name) {
            "b", "strong", "h4", "h5", "h6" -> spans.add(BoldSpan())
            "i", "em" -> spans.add(ItalicSpan())
            "u", "ins" -> spans.add(UnderlineSpan())
            "s", "strike", "del" -> spans.add(StrikethroughSpan())
            "h1", "h2", "h3" -> spans.add(HeadingSpan(name[1] - '0'))
            "li" -> spans.add(if (open.lastOrNull { it.name == "ul" || it.name == "ol" }?.name == "ol") NumberSpan() else BulletSpan())
            "a" -> attrs["href"]?.let { spans.add(LinkSpan(it)) }
        }
        // Turns style declarations into a map from lower-case property to value, e.g. "color: red;
        // font-size:14px" gives color to red and font-size to 14px.
        val style = attrs["style"].orEmpty().split(';')
            .associate { it.substringBefore(':').trim().lowercase() to it.substringAfter(':', "").trim() }
        // The CSS color wins over a font tag's color attribute. Opaque black adds no span.
        color(style["color"] ?: attrs["color"].takeIf { name == "font" })
            ?.takeIf { it != Color.BLACK }?.let { spans.add(ForegroundColorSpan(it)) }
        // A background with alpha 0 adds no span.
        color(style["background-color"] ?: style["background"])
            ?.takeIf { Color.alpha(it) != 0 }?.let { spans.add(BackgroundColorSpan(it)) }
        // Only px or bare numbers are read: "14.6px" gives 15, while "1em" fails toFloatOrNull and
        // adds no span.
        style["font-size"]?.removeSuffix("px")?.trim()?.toFloatOrNull()
            ?.takeIf { it > 0 }?.let { spans.add(AbsoluteSizeSpan(it.roundToInt())) }
        // Alignment is read only on block elements; left, start and unknown values add no span.
        if (name in BLOCKS) {
            when ((style["text-align"] ?: attrs["align"] ?: if (name == "center") "center" else null)?.lowercase()) {
                "center" -> Layout.Alignment.ALIGN_CENTER
                "right", "end" -> Layout.Alignment.ALIGN_OPPOSITE
                else -> null
            }?.let { spans.add(AlignmentSpan(it)) }
        }
        return spans
    }

    private fun attributes(text: String): Map<String, String> = ATTRIBUTE.findAll(text).associate { m ->
        m.groupValues[1].lowercase() to decode(m.groupValues[2].ifEmpty { m.groupValues[3] }.ifEmpty { m.groupValues[4] })
    }

    /** #rgb, #rrggbb, colour names and rgb()/rgba(); null for anything else. */
    private fun color(value: String?): Int? {
        val v = value?.trim()?.lowercase() ?: return null
        return try {
            when {
                // "rgb(255, 0, 0)" gives opaque red, and an rgba alpha of 0.5 gives 128. A short
                // or malformed list throws and yields null.
                v.startsWith("rgb") -> v.substringAfter('(').substringBefore(')').split(',').map { it.trim().toFloat() }.let {
                    Color.argb(if (it.size > 3) (it[3] * 255).roundToInt() else 255, it[0].toInt(), it[1].toInt(), it[2].toInt())
                }
                // Three-digit hex is doubled before parsing, so #abc is read as #aabbcc.
                v.length == 4 && v[0] == '#' -> Color.parseColor("#" + v.substring(1).map { "$it$it" }.joinToString(""))
                else -> Color.parseColor(v)
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * &#65; and &#x41; both give A. A number outside Unicode stays as written. Named references
     * come from the table or from Html.fromHtml, and stay as written when that gives an empty
     * string.
     */
    private fun decode(text: String): String = if ('&' !in text) text else ENTITY.replace(text) { m ->
        val e = m.groupValues[1]
        val code = when {
            e.startsWith("#x", ignoreCase = true) -> e.substring(2).toIntOrNull(16)
            e.startsWith("#") -> e.substring(1).toIntOrNull()
            else -> null
        }
        when {
            code != null -> if (Character.isValidCodePoint(code)) String(Character.toChars(code)) else m.value
            e.startsWith("#") -> m.value
            else -> ENTITIES[e] ?: Html.fromHtml(m.value, Html.FROM_HTML_MODE_LEGACY).toString().ifEmpty { m.value }
        }
    }
}
