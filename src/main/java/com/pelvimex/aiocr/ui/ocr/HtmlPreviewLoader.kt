package com.pelvimex.aiocr.ui.ocr

import android.webkit.WebView
import app.ocr.recognize.PrintWebViewClient

/**
 * Lambda body: Load an item of aiOcrViewModel.htmlFlow into an off-screen WebView
 */
suspend fun TextRecognizeFragment.`HtmlPreviewLoader`(result: Pair<String, String>) {
    val action = result.first
    val htmlData = result.second
    // Nothing loads while the fragment has no activity.
    activity?.apply {
        val customStyle = "<style>\nhtml, body {\nmargin: 30px;\n}\n</style>\n"
        // The margin style is placed ahead of the received HTML.
        val data = (customStyle + htmlData)
        val webView = WebView(this)
        // Kept by the fragment until the next print, so the WebView lives until its page has loaded.
        printWebView = webView
        // The client gets the action from the pair's first value.
        webView.webViewClient = PrintWebViewClient(
            this@`HtmlPreviewLoader`,
            action
        )
        webView.loadDataWithBaseURL(null, data, "text/HTML", "UTF-8", null)
    }
}
