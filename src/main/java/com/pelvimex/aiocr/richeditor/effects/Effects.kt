package com.pelvimex.aiocr.richeditor.effects

import android.graphics.Color
import android.text.Editable
import android.text.Layout
import android.text.Spanned
import com.pelvimex.aiocr.richeditor.spans.AbsoluteSizeSpan
import com.pelvimex.aiocr.richeditor.spans.AlignmentSpan
import com.pelvimex.aiocr.richeditor.spans.BackgroundColorSpan
import com.pelvimex.aiocr.richeditor.spans.BoldSpan
import com.pelvimex.aiocr.richeditor.spans.BulletSpan
import com.pelvimex.aiocr.richeditor.spans.DividerSpan
import com.pelvimex.aiocr.richeditor.spans.ForegroundColorSpan
import com.pelvimex.aiocr.richeditor.spans.HeadingSpan
import com.pelvimex.aiocr.richeditor.spans.ItalicSpan
import com.pelvimex.aiocr.richeditor.spans.LinkSpan
import com.pelvimex.aiocr.richeditor.spans.NumberSpan
import com.pelvimex.aiocr.richeditor.spans.StrikethroughSpan
import com.pelvimex.aiocr.richeditor.spans.UnderlineSpan
import com.pelvimex.aiocr.richeditor.utils.Selection

/** The editor's effects. */
object Effects {
    @JvmField val BOLD = BoldEffect()
    @JvmField val ITALIC = ItalicEffect()
    @JvmField val UNDERLINE = UnderlineEffect()
    @JvmField val STRIKETHROUGH = StrikethroughEffect()
    @JvmField val BULLET = BulletEffect()
    @JvmField val NUMBER = NumberEffect()
    @JvmField val ALIGNMENT = AlignmentEffect()
    @JvmField val HEADING = HeadingEffect()
    @JvmField val FOREGROUND_COLOR = ForegroundColorEffect()
    @JvmField val BACKGROUND_COLOR = BackgroundColorEffect()
    @JvmField val FONT_SIZE = AbsoluteSizeEffect()
    @JvmField val LINK = LinkEffect()
    @JvmField val DIVIDER = DividerEffect()

    @JvmField
    val ALL_EFFECTS: List<Effect<*, *>> = listOf(
        BOLD, ITALIC, UNDERLINE, STRIKETHROUGH, BULLET, NUMBER, ALIGNMENT, HEADING,
        FOREGROUND_COLOR, BACKGROUND_COLOR, FONT_SIZE, LINK, DIVIDER,
    )
}

class BoldEffect : Effect<Boolean, BoldSpan>(BoldSpan::class.java, false, { if (it) BoldSpan() else null })

class ItalicEffect : Effect<Boolean, ItalicSpan>(ItalicSpan::class.java, false, { if (it) ItalicSpan() else null })

class UnderlineEffect : Effect<Boolean, UnderlineSpan>(UnderlineSpan::class.java, false, { if (it) UnderlineSpan() else null })

class StrikethroughEffect :
    Effect<Boolean, StrikethroughSpan>(StrikethroughSpan::class.java, false, { if (it) StrikethroughSpan() else null })

/** Paragraphs become bulleted list items (and stop being numbered ones). */
class BulletEffect : Effect<Boolean, BulletSpan>(BulletSpan::class.java, true, { if (it) BulletSpan() else null }) {
    override fun apply(text: Editable, sel: Selection, value: Boolean?) {
        if (value == true) Effects.NUMBER.apply(text, sel, false)
        super.apply(text, sel, value)
    }
}

/** Paragraphs become numbered list items (and stop being bulleted ones). */
class NumberEffect : Effect<Boolean, NumberSpan>(NumberSpan::class.java, true, { if (it) NumberSpan() else null }) {
    override fun apply(text: Editable, sel: Selection, value: Boolean?) {
        if (value == true) Effects.BULLET.apply(text, sel, false)
        super.apply(text, sel, value)
    }
}

/** ALIGN_NORMAL is the default alignment, so it takes the alignment off. */
class AlignmentEffect : Effect<Layout.Alignment, AlignmentSpan>(
    AlignmentSpan::class.java, true, { if (it != Layout.Alignment.ALIGN_NORMAL) AlignmentSpan(it) else null },
)

/** Heading level 1-3 of paragraphs; 0 makes them body text. */
class HeadingEffect : Effect<Int, HeadingSpan>(HeadingSpan::class.java, true, { if (it > 0) HeadingSpan(it) else null })

/** Text colour; black is the default colour, so it takes the colour off. */
class ForegroundColorEffect :
    Effect<Int, ForegroundColorSpan>(ForegroundColorSpan::class.java, false, { if (it != Color.BLACK) ForegroundColorSpan(it) else null })

/** Background colour; a transparent one (0) takes the background off. */
class BackgroundColorEffect :
    Effect<Int, BackgroundColorSpan>(BackgroundColorSpan::class.java, false, { if (Color.alpha(it) != 0) BackgroundColorSpan(it) else null })

/** Text size in pixels; 0 or less takes it off. */
class AbsoluteSizeEffect : Effect<Int, AbsoluteSizeSpan>(AbsoluteSizeSpan::class.java, false, { if (it > 0) AbsoluteSizeSpan(it) else null })

/**
 * A link to a URL; an empty URL takes the link off. With an empty selection the link around the
 * cursor is changed, or, if there is none, the URL is inserted as the text of a new link.
 */
class LinkEffect : Effect<String, LinkSpan>(LinkSpan::class.java, false, { if (it.isNotBlank()) LinkSpan(it.trim()) else null }) {
    override fun apply(text: Editable, sel: Selection, value: String?) {
        var range = sel
        if (sel.isEmpty()) {
            val link = getSpans(text, sel, SpanCollectMode.SPAN_FLAGS).firstOrNull()
            if (link != null) {
                range = Selection(text.getSpanStart(link), text.getSpanEnd(link))
            } else if (!value.isNullOrBlank()) {
                text.insert(sel.start(), value.trim())
                range = Selection(sel.start(), sel.start() + value.trim().length)
            }
        }
        super.apply(text, range, value)
    }

    override fun flags(start: Int, end: Int) = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
}

/** The dividers between the pages of a legacy session; only read (applying it takes dividers off). */
class DividerEffect : Effect<Any, DividerSpan>(DividerSpan::class.java, false, { null })
