package com.pelvimex.aiocr.richeditor.converter

import com.pelvimex.aiocr.richeditor.spans.BulletSpan
import com.pelvimex.aiocr.richeditor.spans.NumberSpan
import com.pelvimex.aiocr.richeditor.utils.Paragraph

/** The plain text of an HTML page, for the clipboard: one line per paragraph. */
object ConverterHtmlToText {

    /** List items start with "• " or their number ("1. "); images and dividers leave nothing. */
    @JvmStatic
    fun convert(html: String): String {
        val text = ConverterHtmlToSpanned.convert(html, null)
        return Paragraph.all(text).joinToString("\n") { p ->
            val line = text.substring(p.start, p.end).replace('\u00A0', ' ')
            when {
                p.spans(text, BulletSpan::class.java).isNotEmpty() -> "• $line"
                p.spans(text, NumberSpan::class.java).isNotEmpty() -> "${NumberSpan.number(text, p.start)}. $line"
                else -> line
            }
        }
    }
}
