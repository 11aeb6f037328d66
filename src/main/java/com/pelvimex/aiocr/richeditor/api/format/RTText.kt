package com.pelvimex.aiocr.richeditor.api.format

import android.content.Context
import android.text.SpannableStringBuilder
import com.pelvimex.aiocr.richeditor.converter.ConverterSpannedToHtml

/** A text in one [format]; this base class serves plain and spanned text, RTHtml serves HTML. */
open class RTText(val format: RTFormat, open val text: CharSequence) {

    /** This text in [format]: spans become HTML, plain text keeps no spans. */
    open fun convertTo(context: Context, format: RTFormat): RTText = when (format) {
        this.format -> this
        RTFormat.Html -> ConverterSpannedToHtml().convert(SpannableStringBuilder(text), RTFormat.HTML)
        RTFormat.Spanned -> RTSpanned(SpannableStringBuilder(text))
        RTFormat.PlainText -> RTText(RTFormat.PLAIN_TEXT, text.toString())
    }
}
