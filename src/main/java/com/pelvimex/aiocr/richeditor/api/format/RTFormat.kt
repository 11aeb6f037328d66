package com.pelvimex.aiocr.richeditor.api.format

/** The forms rich text comes in: HTML (how pages are stored), spanned text (how the editor shows it), plain text. */
sealed class RTFormat {
    object Html : RTFormat()
    object Spanned : RTFormat()
    object PlainText : RTFormat()

    companion object {
        @JvmField val HTML: Html = Html
        @JvmField val SPANNED: Spanned = Spanned
        @JvmField val PLAIN_TEXT: PlainText = PlainText
    }
}
