/*
 * Converts a Spanned to HTML text, then hands the view model, label and that HTML to
 * SavePageContentContinuation.
 */
package com.pelvimex.aiocr.ui.ocr.viewmodel

import android.text.Spanned
import com.pelvimex.aiocr.richeditor.api.format.RTFormat
import com.pelvimex.aiocr.richeditor.converter.ConverterSpannedToHtml
import kotlinx.coroutines.runBlocking
import ocr.viewmodel.coroutines.SavePageContentContinuation

internal class SavePageHtmlRunnable(
    private val spanned: Spanned,
    private val viewModel: AiOcrViewModel,
    private val label: String,
) : Runnable {
    override fun run() {
        val converter = ConverterSpannedToHtml()
        val htmlContent: String =
            converter.convert(spanned, RTFormat.HTML).text
        // runBlocking holds the thread that called run until this coroutine work finishes, so
        // conversion and saving both happen on that one thread.
        runBlocking(
            SavePageContentContinuation(
                viewModel,
                label,
                htmlContent,
                null,
            )
        )
    }
}
