// Stand-in for Pdfium's PdfiumCore (com.github.barteksc:pdfium-android is not served here): the
// native PDFium library is replaced by Apache PDFBox. Page sizes are in pixels at the screen's
// density, as PDFium's are; a page is rendered by PDFBox into a java.awt image whose pixels are
// copied into the Android Bitmap. A wrong or missing password fails newDocument with PDFBox's
// InvalidPasswordException, an IOException.
package com.shockwave.pdfium

import android.content.Context
import android.graphics.Bitmap
import android.os.ParcelFileDescriptor
import com.shockwave.pdfium.util.Size
import java.awt.Color
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.FileInputStream
import java.io.IOException
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.rendering.PDFRenderer

class PdfiumCore(context: Context) {
    private val dpi = context.resources.displayMetrics.densityDpi

    /** Reads the whole file; the descriptor stays open until closeDocument. */
    @Throws(IOException::class)
    fun newDocument(fd: ParcelFileDescriptor, password: String?): PdfDocument {
        val input = FileInputStream(fd.fileDescriptor) // not closed here: that would close fd
        input.channel.position(0)
        return PdfDocument(Loader.loadPDF(input.readBytes(), password ?: ""), fd)
    }

    fun getPageCount(doc: PdfDocument): Int = doc.document.numberOfPages

    /** Checks that the page exists (PDFBox needs no page to be opened); returns its index. */
    fun openPage(doc: PdfDocument, pageIndex: Int): Long {
        doc.document.getPage(pageIndex)
        return pageIndex.toLong()
    }

    /** The page's size in pixels at the screen density (1 point = 1/72 inch). */
    fun getPageSize(doc: PdfDocument, index: Int): Size {
        val page = doc.document.getPage(index)
        return Size(toPixels(pageWidth(page)), toPixels(pageHeight(page)))
    }

    /**
     * Draws the whole page, scaled to drawSizeX x drawSizeY, with its top left corner at
     * (startX, startY) of the bitmap, on white; what falls outside the bitmap is cut off.
     */
    fun renderPageBitmap(
        doc: PdfDocument, bitmap: Bitmap, pageIndex: Int,
        startX: Int, startY: Int, drawSizeX: Int, drawSizeY: Int, renderAnnot: Boolean,
    ) {
        val page = doc.document.getPage(pageIndex)
        val image = BufferedImage(drawSizeX, drawSizeY, BufferedImage.TYPE_INT_ARGB)
        val graphics = image.createGraphics()
        graphics.background = Color.WHITE // PDFBox clears the page's area with it
        graphics.clearRect(0, 0, drawSizeX, drawSizeY)
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
        val renderer = PDFRenderer(doc.document)
        if (!renderAnnot) renderer.setAnnotationsFilter { false }
        renderer.renderPageToGraphics(
            pageIndex, graphics, drawSizeX / pageWidth(page), drawSizeY / pageHeight(page)
        )
        graphics.dispose()

        // The part of the drawn page that lies on the bitmap.
        val left = maxOf(startX, 0)
        val top = maxOf(startY, 0)
        val right = minOf(startX + drawSizeX, bitmap.width)
        val bottom = minOf(startY + drawSizeY, bitmap.height)
        if (right <= left || bottom <= top) return
        val width = right - left
        val height = bottom - top
        val pixels = image.getRGB(left - startX, top - startY, width, height, null, 0, width)
        bitmap.setPixels(pixels, 0, width, left, top, width, height)
    }

    fun closeDocument(doc: PdfDocument) {
        doc.document.close()
        doc.file.close()
    }

    private fun toPixels(points: Float) = Math.round(points * dpi / 72f)

    // Width and height as shown, with the page's rotation applied.
    private fun pageWidth(page: PDPage) =
        if (page.rotation % 180 == 0) page.cropBox.width else page.cropBox.height

    private fun pageHeight(page: PDPage) =
        if (page.rotation % 180 == 0) page.cropBox.height else page.cropBox.width
}
