/*
 * Holds one OCR input source, either a list of image URIs (source type 0) or a single PDF (type
 * 1), together with a 1-based current page, and publishes a thumbnail of that page for a page
 * picker. loadSource must run first. It records the page count and clamps the current page to it.
 * For a PDF it also opens the document with Pdfium before publishing the source. pagePreview
 * recomputes whenever the source or the current page changes, and it renders on the IO dispatcher.
 * The open document is shared by loadSource, the preview and onCleared, which closes it, while
 * nextPage and previousPage keep the page between 1 and the count.
 */
package com.pelvimex.aiocr.ui.ocr.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.util.Size
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.logging.Logger as AppLogger
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.domain.models.ocr.AiOcrSessionInputSource
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.plus
import kotlin.math.min
import com.pelvimex.aiocr.domain.models.ocr.pdfPassword

class ScannedPageSelectorViewModel(private val context: Context) : ViewModel() {
    private val pdfiumCore: PdfiumCore = PdfiumCore(context)

    /**
     * Set by loadSource only after a PDF opens and its page count is read; loading images later
     * leaves it unchanged.
     */
    var pdfInfo: PDFInfo? = null

    data class PDFInfo(val pdfUri: Uri, val pdfPassword: String?)

    /**
     * Not a flow, so changing it alone triggers no preview; loadSource assigns it before
     * publishing the new source so that the preview reads the new document.
     */
    private var currentDocument: PdfDocument? = null

    private val inputSourceState: MutableStateFlow<AiOcrSessionInputSource?> =
        MutableStateFlow<AiOcrSessionInputSource?>(null)

    val dstPage: MutableStateFlow<Int> = MutableStateFlow<Int>(1)
    /**
     * Same flow object as dstPage, not a copy, so writing through either name changes both.
     */
    val dstPageRef: MutableStateFlow<Int> = dstPage

    private val pageCountState: MutableStateFlow<Int> = MutableStateFlow<Int>(0)
    val pageCountRef: MutableStateFlow<Int> = pageCountState

    /**
     * Declared after dstPageRef and pageCountRef because property initializers run top to bottom;
     * page 3 of 12 reads "3/12".
     */
    val sourcePageNum: StateFlow<String> =
        combine(dstPageRef, pageCountRef) { dstPage1, pageCount1 ->
            "$dstPage1/$pageCount1"
        }.stateIn(viewModelScope, started = SharingStarted.Eagerly, initialValue = "")

    val sourcePageIndex: MutableStateFlow<Int> = MutableStateFlow<Int>(0)
    val sourcePageIndexRef: MutableStateFlow<Int> = sourcePageIndex

    val dstTextPageCount: MutableStateFlow<Int> = MutableStateFlow<Int>(0)
    val destPageIndexRef: MutableStateFlow<Int> = dstTextPageCount

    /**
     * Pairs sourcePageIndex with dstTextPageCount, so 2 and 7 give "2/7"; nothing in this class
     * writes either value.
     */
    val destPageNum: StateFlow<String> =
        combine(sourcePageIndexRef, destPageIndexRef) { sourcePageIndex1, destPageIndex1 ->
            "$sourcePageIndex1/$destPageIndex1"
        }.stateIn(viewModelScope, started = SharingStarted.Eagerly, initialValue = "")

    // The replace dialog's names: the chosen text page (1-based) and the two "n/count" labels.
    val srcTextPage: MutableStateFlow<Int> get() = sourcePageIndex
    val srcTextPageRef: MutableStateFlow<Int> get() = sourcePageIndexRef
    val srcPageNum: StateFlow<String> get() = sourcePageNum
    val dstPageNum: StateFlow<String> get() = destPageNum

    /**
     * The transform runs on IO because it decodes or renders bitmaps, and Eagerly starts it at
     * construction, where the null source falls to the else branch and yields null.
     */
    val pagePreview: StateFlow<Bitmap?> = combine(inputSourceState, dstPageRef) { inputSource, dstPage1 ->
        loadPagePreview(inputSource, dstPage1)
    }.stateIn(viewModelScope + Dispatchers.IO, started = SharingStarted.Eagerly, initialValue = null)

    /**
     * Any failure, such as a page number outside the URI list, is logged and becomes a null
     * preview so that the collecting flow keeps running.
     */
    private suspend fun loadPagePreview(inputSource: AiOcrSessionInputSource?, pageNum: Int): Bitmap? {
        try {
            return when {
                inputSource?.sourceType == 1 -> {
                    val document = currentDocument ?: return null
                    renderPage(document, pageNum)
                }

                inputSource?.sourceType == 0 -> {
                    // Pages are 1-based, so page 1 reads index 0.
                    val uriStr: String = inputSource.sourceUris[pageNum - 1]
                    val uri: Uri = Uri.parse(uriStr)
                    loadImageBitmap(uri)
                }

                else -> {
                    AppLogger.ROOT.setTagOnAllTrees("PDFPageSelectorViewModel")
                    AppLogger.ROOT.logError("Unsupported input source type: ${inputSource?.sourceType}")
                    null
                }
            }
        } catch (e: Exception) {
            AppLogger.ROOT.setTagOnAllTrees("PDFPageSelectorViewModel")
            AppLogger.ROOT.logErrorWithThrowable(e, "Failed to get page preview")
            return null
        }
    }

    fun loadSource(inputSource: AiOcrSessionInputSource) {
        when (inputSource.sourceType) {
            0 -> {
                pageCountState.value = inputSource.sourceUris.size
                // Clamped so a page kept from a longer earlier source stays in range, for example
                // page 8 with 5 images becomes 5.
                dstPage.value = min(dstPageRef.value, inputSource.sourceUris.size)
                // Published last, so by the time the preview sees the new source the page is
                // already clamped to its count.
                inputSourceState.value = inputSource
            }

            1 -> {
                var pfd: ParcelFileDescriptor? = null

                val pdfPassword: String? = inputSource.pdfPassword
                val uriStr: String = inputSource.sourceUris.first()
                try {
                    // A null descriptor leaves doc null, which takes the failure branch below.
                    pfd = context.contentResolver.openFileDescriptor(Uri.parse(uriStr), "r")
                    val doc: PdfDocument? = pfd?.let { pdfiumCore.newDocument(it, pdfPassword) }
                    // This is assigned before the null check, so a failed open replaces any
                    // earlier document with null and the preview then returns null. The earlier
                    // document is closed first.
                    currentDocument?.let { pdfiumCore.closeDocument(it) }
                    currentDocument = doc
                    if (doc == null) {
                        AppLogger.ROOT.setTagOnAllTrees("PDFPageSelectorViewModel")
                        AppLogger.ROOT.logError("Failed to open PDF document: $uriStr")
                        pfd?.close()
                        return
                    }

                    val pageCount: Int = pdfiumCore.getPageCount(doc)

                    pageCountState.value = pageCount
                    // Same clamp as for images: page 10 of a 4-page PDF becomes 4.
                    dstPage.value = min(dstPageRef.value, pageCount)
                    inputSourceState.value = inputSource
                    pdfInfo = PDFInfo(pdfUri = Uri.parse(uriStr), pdfPassword = pdfPassword)
                } catch (e: Exception) {
                    AppLogger.ROOT.setTagOnAllTrees("PDFPageSelectorViewModel")
                    AppLogger.ROOT.logErrorWithThrowable(e, "File not found: $uriStr")
                    // Releases the descriptor when opening the document or counting its pages
                    // throws.
                    pfd?.close()
                }
            }

            else -> {
                AppLogger.ROOT.setTagOnAllTrees("PDFPageSelectorViewModel")
                AppLogger.ROOT.logError("Unsupported input source type: ${inputSource.sourceType}")
            }
        }

    }

    /**
     * Closes the document that loadSource left open once the ViewModel is discarded.
     */
    override fun onCleared() {
        currentDocument?.let {
            pdfiumCore.closeDocument(it)
        }
    }

    private fun renderPage(document: PdfDocument, pageNumber: Int): Bitmap {
        val pageIndex = pageNumber - 1
        // The page is opened before its size is read and it is drawn, since both calls below work
        // on that page index.
        pdfiumCore.openPage(document, pageIndex)
        val pageSize = pdfiumCore.getPageSize(document, pageIndex)
        val scaledSize = scaleSize(Size(pageSize.width, pageSize.height))
        // The bitmap takes the thumbnail size, not the page's own size, so Pdfium scales the page
        // down while drawing.
        val bitmap = Bitmap.createBitmap(scaledSize.width, scaledSize.height, Bitmap.Config.ARGB_8888)
        pdfiumCore.renderPageBitmap(document, bitmap, pageIndex, 0, 0, scaledSize.width, scaledSize.height, false)
        return bitmap
    }

    private fun loadImageBitmap(uri: Uri): Bitmap {
        val stream = context.contentResolver.openInputStream(uri)
        // use closes the stream after decoding, even when decoding throws.
        val source = stream.use {
            BitmapFactory.decodeStream(it)

        }
        val scaledSource = scaleSize(Size(source.width, source.height)).let { scaledSize ->
            Bitmap.createScaledBitmap(source, scaledSize.width, scaledSize.height, true)
        }
        // Only the scaled copy is returned, so the full-size decode is released right away, unless
        // it already had the thumbnail's size and is itself the copy.
        if (scaledSource !== source) source.recycle()
        return scaledSource
    }

    // Fits the size into the preview thumbnail dimension along its longer edge, keeping the aspect ratio.
    private fun scaleSize(size: Size): Size {
        val thumbnailSize = context.resources.getDimensionPixelSize(R.dimen.preview_thumbnail_size)
        val originalMaxEdge = maxOf(size.width, size.height)
        val originalMinEdge = minOf(size.width, size.height)
        // For a 1000x500 size and a 200 px dimension this gives 200/1000*500 = 100, so the result
        // is 200x100. A 2000x4 strip gives 0.4, which truncates to 0 and is raised to 1 so the
        // bitmap keeps a nonzero edge.
        val scaledMinEdge = ((thumbnailSize.toFloat() / originalMaxEdge) * originalMinEdge).toInt().coerceAtLeast(1)
        // Only a strictly wider size puts the thumbnail length on the width. A square such as
        // 500x500 takes the else branch, and its computed edge equals the thumbnail size.
        return if (size.width > size.height) {
            Size(thumbnailSize, scaledMinEdge)
        } else {
            Size(scaledMinEdge, thumbnailSize)
        }
    }

    fun setDstPage(pageNumber: Int) {
        // Clamped only to the count, so 9 with 5 pages becomes 5.
        dstPage.value = min(pageNumber, pageCountState.value)
    }

    fun nextPage() {
        val currentPage = dstPageRef.value
        val total = pageCountRef.value
        // No wrap-around: on the last page, or with no pages at all, nothing changes.
        if (currentPage < total) {
            dstPage.value = currentPage + 1
        }
    }

    fun previousPage() {
        val currentPage = dstPageRef.value
        // Stops at page 1, so going back from the first page leaves it there.
        if (currentPage > 1) {
            dstPage.value = currentPage - 1
        }
    }
}
