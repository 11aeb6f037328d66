// Stand-in for Pdfium's PdfDocument (com.github.barteksc:pdfium-android is not served here): an
// open document, read by Apache PDFBox.
package com.shockwave.pdfium

import android.os.ParcelFileDescriptor
import org.apache.pdfbox.pdmodel.PDDocument

class PdfDocument internal constructor(
    internal val document: PDDocument,
    internal val file: ParcelFileDescriptor,
)
