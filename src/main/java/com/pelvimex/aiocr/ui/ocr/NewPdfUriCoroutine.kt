/*
 * Same steps as the quota dialog helper: after a one-second delay, both arguments go to
 * BillingLocalDataSource.handle.
 */
package com.pelvimex.aiocr.ui.ocr

import billing.BillingLocalDataSource
import kotlinx.coroutines.delay
import o00o0O.o0000oo_2
import o00o0O.o0OO00O_2

@Suppress("unused")
internal suspend fun newPdfUriCoroutine(pdfSource: o0OO00O_2, fragment: o0000oo_2) {
    delay(1000)
    BillingLocalDataSource.handle(pdfSource, fragment)
}
