package app.ocr.recognize

import android.content.Context
import android.print.PrintAttributes
import android.print.PrintManager
import android.webkit.WebView
import android.webkit.WebViewClient
import com.pelvimex.aiocr.ui.ocr.TextRecognizeFragment

/**
 * A WebViewClient that prints the page once it has finished loading.
 *
 * @param fragment The fragment whose activity provides the print service.
 */
class PrintWebViewClient(
    private val fragment: TextRecognizeFragment,
    private val documentName: String,
) : WebViewClient() {
    
    /**
     * Returning false lets the WebView load every URL itself instead of handing it to another app.
     */
    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean = false
    
    /**
     * Printing waits until the page has finished loading so the adapter sees rendered content.
     * Without an attached activity or a print service, nothing happens.
     */
    override fun onPageFinished(view: WebView, url: String) {
        // Get the PrintManager of the hosting activity
        val printManager = (fragment.activity?.getSystemService(Context.PRINT_SERVICE) as? PrintManager) ?: return

        // Build an A4 print job
        val printAdapter = view.createPrintDocumentAdapter(documentName)
        // Only the media size is fixed to A4. The print dialog decides the other attributes.
        val printAttributes = PrintAttributes.Builder()
            .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
            .build()

        // Tell system to print
        printManager.print(documentName, printAdapter, printAttributes)
    }
}
