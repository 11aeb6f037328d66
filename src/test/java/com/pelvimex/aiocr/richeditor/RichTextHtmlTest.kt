/*
 * Checks that the rich text editor turns HTML into styled Spanned text and back into a normalised
 * form of HTML. The spanned and toHtml helpers go through RTHtml.convertTo and
 * ConverterSpannedToHtml. assertRoundTrip uses them to check both the normalised output and that
 * this output stays the same when converted again. The editor tests drive an RTEditText with
 * selections and Effects, then read its HTML through getRichText. Two further tests cover
 * ConverterHtmlToText's plain-text output and RTTypefaceSet lookups from two threads.
 */
package com.pelvimex.aiocr.richeditor

import android.content.Context
import android.graphics.Color
import android.text.Layout
import android.text.Spannable
import android.text.Spanned
import androidx.test.core.app.ApplicationProvider
import com.pelvimex.aiocr.richeditor.api.format.RTFormat
import com.pelvimex.aiocr.richeditor.api.format.RTHtml
import com.pelvimex.aiocr.richeditor.converter.ConverterHtmlToText
import com.pelvimex.aiocr.richeditor.converter.ConverterSpannedToHtml
import com.pelvimex.aiocr.richeditor.effects.Effects
import com.pelvimex.aiocr.richeditor.fonts.RTTypeface
import com.pelvimex.aiocr.richeditor.fonts.RTTypefaceSet
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import com.pelvimex.aiocr.richeditor.spans.DividerSpan
import com.pelvimex.aiocr.richeditor.spans.ImageSpan
import com.pelvimex.aiocr.richeditor.spans.LinkSpan
import com.pelvimex.aiocr.richeditor.utils.Selection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** HTML in (setRichTextEditing / RTHtml) and out (ConverterSpannedToHtml) keeps every style the toolbar applies. */
@RunWith(RobolectricTestRunner::class)
class RichTextHtmlTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * convertTo returns a wrapper, and its text is cast to Spanned so the span queries and toHtml
     * can use it.
     */
    private fun spanned(html: String) = RTHtml(html).convertTo(context, RTFormat.SPANNED).text as Spanned

    private fun toHtml(text: Spanned) = ConverterSpannedToHtml().convert(text, RTFormat.HTML).text

    /** [html] comes out as [expected], and [expected] comes out unchanged. */
    private fun assertRoundTrip(html: String, expected: String) {
        assertEquals(expected, toHtml(spanned(html)))
        // The second check makes the normalised HTML a fixed point: converting it again must
        // change nothing.
        assertEquals(expected, toHtml(spanned(expected)))
    }

    private fun RTEditText.html() = getRichText(RTFormat.HTML).text

    /**
     * The head and style block are dropped. strong becomes b, em becomes i, and strike and del
     * become s. Two plain spaces collapse into one, while a space kept by &nbsp; stays, and
     * escaped angle brackets stay escaped.
     */
    @Test
    fun inlineStylesSurvive() = assertRoundTrip(
        "<html><head><style>p { color: red }</style></head><body>\n<p>plain <b>b</b> <strong>st</strong> <i>i</i> <em>em</em>" +
            " <u>u</u> <s>s</s> <strike>k</strike> <del>d</del> <b><i>bi</i></b>  two&nbsp; spaces &lt;x&gt;</p>\n</body></html>",
        "<p>plain <b>b</b> <b>st</b> <i>i</i> <i>em</i> <u>u</u> <s>s</s> <s>k</s> <s>d</s> <b><i>bi</i></b> two&nbsp; spaces &lt;x&gt;</p>",
    )

    /**
     * Whitespace between tags is dropped. A paragraph between two bullet lists ends the first
     * list, so the last item opens a new ul.
     */
    @Test
    fun listsSurvive() = assertRoundTrip(
        "<ul>\n  <li>one</li>\n  <li>two</li>\n</ul>\n<ol><li>first</li><li>second</li></ol><p>after</p><ul><li>again</li></ul>",
        "<ul><li>one</li><li>two</li></ul><ol><li>first</li><li>second</li></ol><p>after</p><ul><li>again</li></ul>",
    )

    /**
     * The spacing in text-align values is normalised. align="left" is the default and vanishes. A
     * br inside a paragraph splits it into two paragraphs, while a paragraph holding only a br
     * stays as an empty line.
     */
    @Test
    fun headingsAlignmentAndLinesSurvive() = assertRoundTrip(
        "<h1>Title</h1><h2>Sub</h2><h3>Small</h3><p style=\"text-align: center\">mid</p><p style=\"text-align:right\">end</p>" +
            "<p align=\"left\">left</p><p>a<br>b</p><p><br></p><p>c</p>",
        "<h1>Title</h1><h2>Sub</h2><h3>Small</h3><p style=\"text-align:center\">mid</p><p style=\"text-align:right\">end</p>" +
            "<p>left</p><p>a</p><p>b</p><p><br></p><p>c</p>",
    )

    /**
     * #f00 is expanded to #FF0000 and rgb(0, 0, 255) becomes #0000FF. Colour and background on one
     * span become nested spans with the colour outside. Black text is written with no span, and a
     * transparent background is dropped while the font size is kept.
     */
    @Test
    fun coloursAndSizeSurvive() = assertRoundTrip(
        "<p><font color=\"#f00\">red</font> <span style=\"color: rgb(0, 0, 255); background-color:#FFFF00\">blue on yellow</span>" +
            " <span style=\"color:#000000\">black</span> <span style=\"background-color:transparent;font-size:20px\">big</span></p>",
        "<p><span style=\"color:#FF0000\">red</span> <span style=\"color:#0000FF\"><span style=\"background-color:#FFFF00\">blue on yellow" +
            "</span></span> black <span style=\"font-size:20px\">big</span></p>",
    )

    @Test
    fun linkImageAndDividerSurvive() {
        // The link URL carries &amp;, and the output must escape it the same way for the round
        // trip to match.
        val html = "<p>see <a href=\"https://example.com/?a=1&amp;b=2\">site</a></p><p><img src=\"content://x/img.png\"></p><hr><p>next</p>"
        assertRoundTrip(html, html)
        val text = spanned(html)
        // The link span holds the unescaped URL with a plain ampersand.
        assertEquals("https://example.com/?a=1&b=2", text.getSpans(0, text.length, LinkSpan::class.java).single().value)
        assertEquals("content://x/img.png", text.getSpans(0, text.length, ImageSpan::class.java).single().value)
        assertEquals(1, text.getSpans(0, text.length, DividerSpan::class.java).size)
    }

    @Test
    fun effectsOnTheSelectionChangeTheHtml() {
        val editor = RTEditText(context)
        var saved: Spannable? = null
        editor.setRTEditTextListener(object : RTEditTextListener {
            override fun onSelectionChanged(view: RTEditText, selStart: Int, selEnd: Int, applyAll: Int) {}
            override fun onFocusChanged(view: RTEditText?, isFocus: Boolean) {}
            // Only onTextChanged is recorded: saved keeps the newest text the editor reports after
            // a change.
            override fun onTextChanged(
                view: RTEditText, start: Int, oldText: Spannable?, newText: Spannable?,
                addCount: Int, orgCount: Int, applyCount: Int, changeExceed: Int,
            ) {
                saved = newText
            }
            override fun onRichTextEditingChanged(view: RTEditText?, editingEnabled: Boolean) {}
        })
        editor.setRichTextEditing(true, "<p>hello world</p><p>second</p>")
        // Loading HTML through setRichTextEditing must not fire onTextChanged, so saved is still
        // null here.
        assertNull(saved)

        editor.setSelection(0, 5)
        editor.applyEffect(Effects.BOLD, true)
        assertEquals("<p><b>hello</b> world</p><p>second</p>", editor.html())
        // The text sent with the change event converts to the same HTML as the editor's current
        // content.
        assertEquals(editor.html(), toHtml(saved!!))
        assertTrue(Effects.BOLD.spansInSelection(editor).isNotEmpty())
        editor.setSelection(1, 3)
        // Switching bold off for offsets 1 to 3 cuts that part out of the bold run, which leaves
        // bold on "h" and "lo".
        editor.applyEffect(Effects.BOLD, false)
        assertEquals("<p><b>h</b>el<b>lo</b> world</p><p>second</p>", editor.html())
        editor.setSelection(0, 5)
        editor.removeEffect(Effects.BOLD)
        assertEquals("<p>hello world</p><p>second</p>", editor.html())

        // Bold switched on at the cursor styles the text typed there.
        editor.setSelection(11)
        // Offset 11 is the end of "hello world". With an empty selection, bold is switched on for
        // what is typed next, so the inserted "!" comes out bold.
        editor.applyEffect(Effects.BOLD, true)
        editor.text.insert(11, "!")
        assertEquals("<p>hello world<b>!</b></p><p>second</p>", editor.html())

        editor.setSelection(6, 11)
        editor.applyEffect(Effects.FOREGROUND_COLOR, Color.RED)
        assertEquals("<p>hello <span style=\"color:#FF0000\">world</span><b>!</b></p><p>second</p>", editor.html())
        // Applying black removes the colour span, which matches black being written with no span
        // in coloursAndSizeSurvive.
        editor.applyEffect(Effects.FOREGROUND_COLOR, Color.BLACK)
        editor.applyEffect(Effects.BACKGROUND_COLOR, Color.YELLOW)
        assertEquals("<p>hello <span style=\"background-color:#FFFF00\">world</span><b>!</b></p><p>second</p>", editor.html())
        // A background colour of 0 removes the yellow background, so the later HTML shows only the
        // bold "!".
        editor.applyEffect(Effects.BACKGROUND_COLOR, 0)

        // Paragraph effects style the whole paragraphs the selection touches.
        editor.setSelection(3)
        editor.applyEffect(Effects.HEADING, 2)
        // The first paragraph "hello world!" covers offsets 0 to 11 and its line break is at 12.
        // Offset 15 therefore falls in "second", so only that paragraph is centred.
        editor.setSelection(15)
        editor.applyEffect(Effects.ALIGNMENT, Layout.Alignment.ALIGN_CENTER)
        assertEquals("<h2>hello world<b>!</b></h2><p style=\"text-align:center\">second</p>", editor.html())
        // The heading query at the empty selection (0, 0) finds the single heading span, whose
        // value is the level 2.
        assertEquals(2, Effects.HEADING.spansInSelection(editor, Selection(0, 0)).single().value)
        editor.setSelection(0)
        editor.applyEffect(Effects.HEADING, 0)
        editor.setSelection(2, 15)
        // The selection from 2 to 15 touches both paragraphs, so both become bullet items. The
        // second item keeps its centre alignment on the li.
        editor.applyEffect(Effects.BULLET, true)
        assertEquals("<ul><li>hello world<b>!</b></li><li style=\"text-align:center\">second</li></ul>", editor.html())
        // NUMBER turns the same items into an ordered list. ALIGN_NORMAL then removes the
        // text-align style from the second item.
        editor.applyEffect(Effects.NUMBER, true)
        editor.applyEffect(Effects.ALIGNMENT, Layout.Alignment.ALIGN_NORMAL)
        assertEquals("<ol><li>hello world<b>!</b></li><li>second</li></ol>", editor.html())
    }

    @Test
    fun linkAtTheCursorIsChangedAndAnEmptyUrlTakesItOff() {
        val editor = RTEditText(context)
        editor.setRichTextEditing(true, "<p>see <a href=\"https://a.example\">site</a> now</p>")
        // "see " takes offsets 0 to 3 and "site" 4 to 7, so offset 6 lies inside the link. The new
        // URL replaces the old one on the same text.
        editor.setSelection(6)
        editor.applyEffect(Effects.LINK, "https://b.example")
        assertEquals("<p>see <a href=\"https://b.example\">site</a> now</p>", editor.html())
        // The link dialog sends an empty text as it is: the link goes, its text stays.
        editor.applyEffect(Effects.LINK, "")
        assertEquals("<p>see site now</p>", editor.html())
        // Offset 3 is just before the space and outside any link, so an empty URL there changes
        // nothing.
        editor.setSelection(3)
        editor.applyEffect(Effects.LINK, "")
        assertEquals("<p>see site now</p>", editor.html())
        // A URL at a cursor outside any link becomes the text of a new link.
        editor.applyEffect(Effects.LINK, " https://c.example ")
        assertEquals("<p>see<a href=\"https://c.example\">https://c.example</a> site now</p>", editor.html())
    }

    @Test
    fun htmlToTextGivesLinesAndListItems() {
        val page = "<h1>Title</h1><p>Body &amp; more</p><ul><li>a</li><li>b</li></ul><ol><li>x</li><li>y</li></ol><p>end<br>line</p>"
        // Headings and paragraphs become lines, bullet items get "• " and ordered items get their
        // number. &amp; is decoded, br gives a line break, and there is no trailing newline.
        assertEquals("Title\nBody & more\n• a\n• b\n1. x\n2. y\nend\nline", ConverterHtmlToText.convert(page))
        // Newlines between tags in the source add no blank lines, and the trailing newline is
        // dropped.
        assertEquals("one\ntwo", ConverterHtmlToText.convert("<p>one</p>\n<p>two</p>\n"))
    }

    @Test
    fun typefaceLookupsFromTwoThreadsEachFindTheirOwnFont() {
        val set = RTTypefaceSet().apply { add(RTTypeface().apply { name = "Serif" }) }
        val wrong = AtomicInteger()
        // One thread looks up a name that is in the set and one a name that is not, 20,000 times
        // each. Every wrong answer is counted, and the test expects none.
        listOf("Serif" to true, "Missing" to false).map { (font, known) ->
            thread { repeat(20_000) { if (set.contains(font) != known) wrong.incrementAndGet() } }
        }.forEach { it.join() }
        assertEquals(0, wrong.get())
    }
}
