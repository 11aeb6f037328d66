package com.pelvimex.aiocr.richeditor.api.format

import android.content.Context
import com.pelvimex.aiocr.richeditor.converter.ConverterHtmlToSpanned
import com.pelvimex.aiocr.richeditor.converter.ConverterHtmlToText

/** An HTML text (null counts as empty). */
class RTHtml(format: RTFormat.Html, html: CharSequence?) : RTText(format, html?.toString() ?: "") {

    constructor(html: CharSequence?) : this(RTFormat.HTML, html)

    override val text: String
        get() = super.text as String

    /** SPANNED gives an RTSpanned with the editor's spans; [context] loads images and dividers. */
    override fun convertTo(context: Context, format: RTFormat): RTText = when (format) {
        RTFormat.Spanned -> RTSpanned(ConverterHtmlToSpanned.convert(text, context))
        RTFormat.PlainText -> RTText(format, ConverterHtmlToText.convert(text))
        RTFormat.Html -> this
    }
}
