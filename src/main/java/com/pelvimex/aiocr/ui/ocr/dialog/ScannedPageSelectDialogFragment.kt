/*
 * Lets the user pick a page of a scanned source, shows a preview of it, and returns the choice as
 * a fragment result. On view creation the source from the navigation args is loaded into a
 * selector view model scoped to this fragment, and the starting page is set from the default
 * index. Buttons and the page input are wired to listener objects that receive this fragment.
 * Three coroutines collect the preview, current page and page text to keep the views in step,
 * while confirmSelection builds the result and the shared OCR view model records the chosen index.
 */
package com.pelvimex.aiocr.ui.ocr.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.pelvimex.aiocr.R
import app.login.FragmentFocusListener
import app.logging.Logger as AppLogger
import app.ocr.dialog.PageEditorActionListener
import app.ocr.dialog.ScannedPageClickListener
import app.ocr.dialog.ScannedPageInputColorWatcher
import app.ocr.dialog.ScannedPageInputWatcher
import app.ocr.dialog.ScannedPageSelectDialogFragmentArgs
import util.DimensionUtils
import com.pelvimex.aiocr.ui.ocr.viewmodel.AiOcrViewModel
import com.pelvimex.aiocr.ui.ocr.viewmodel.ScannedPageSelectorViewModel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ScannedPageSelectDialogFragment : Hilt_ScannedPageSelectDialogFragment() {

    /**
     * Zero-based page index; onViewCreated adds one to the default index from the args to get the
     * starting page.
     */
    companion object {
        const val DEFAULT_PAGE_INDEX: Int = 0
    }

    override val layoutId: Int get() = R.layout.dialog_scanned_page_select

    /**
     * These views are assigned in onViewCreated, so touching them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var preview: ImageView
    lateinit var inputPageNum: EditText
    lateinit var btnBackward: View
    lateinit var btnBackwardToStart: View
    lateinit var btnForwardToEnd: View
    lateinit var btnForward: View
    lateinit var btnConfirmAll: TextView

    private val navArgs by navArgs<ScannedPageSelectDialogFragmentArgs>()
    val pageSelectorViewModel by viewModels<ScannedPageSelectorViewModel>()
    private val aiOcrViewModel: AiOcrViewModel by hiltNavGraphViewModels(R.id.nav_graph)

    /**
     * One instance, built with code 3, is shared by all four navigation buttons; the close, single
     * and all buttons get their own instances with codes 0, 1 and 2.
     */
    private val clickListener = ScannedPageClickListener(this, 3)

    /**
     * Turns the 1-based current page into a 0-based start and an exclusive end. For page 3 of 10,
     * a single pick gives start 2 and end 3, and selectAll gives start 2 and end 10, so "all" runs
     * from the current page to the last one.
     */
    fun confirmSelection(selectAll: Boolean) {
        val maxPageNum = pageSelectorViewModel.pageCountRef.value
        val startIndex = pageSelectorViewModel.dstPageRef.value - 1
        val endIndex = if (selectAll) maxPageNum else startIndex + 1

        val bundle = bundleOf(
                "input_source_id" to navArgs.source.id,
                "page_start_index" to startIndex,
                "page_end_index" to endIndex
        )
        aiOcrViewModel.selectedPageIndex = startIndex
        // Type 0 adds nothing. Type 1 adds the PDF password, but returns early without posting a
        // result or closing when pdfInfo is still null. Any other type is logged and also returns
        // early.
        when (navArgs.source.sourceType) {
            0 -> {}
            1 -> {
                pageSelectorViewModel.pdfInfo?.run {
                    bundle.putString("pdf_password", pdfPassword)
                } ?: return
            }
            else -> AppLogger.logError("PDFPageSelectorDialogFragment",
                "Unsupported input source type: ${navArgs.source.sourceType}")
                .run { return }
        }
        // The result is posted before the back stack is popped.
        setFragmentResult("insert_page_selection", bundle)
        findNavController().popBackStack()
    }

    /**
     * Clears the page highlight in the shared view model whenever the dialog goes away.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        aiOcrViewModel.highlightTextPage(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pageSelectorViewModel.loadSource(navArgs.source)
        // Page numbers in the selector are 1-based, so a default index of 0 becomes page 1.
        pageSelectorViewModel.setDstPage(navArgs.defaultPageIndex + 1)

        val title = view.findViewById<TextView>(R.id.dialog_title)
        val closeBtn = view.findViewById<View>(R.id.btn_close)
        // The click is debounced, so repeat taps within 500 ms are ignored.
        DimensionUtils.setDebouncedClick(closeBtn, 500L,
                ScannedPageClickListener(this, 0))

        preview = view.findViewById(R.id.preview)

        btnBackwardToStart = view.findViewById(R.id.btn_page_backward_to_start)
        btnBackwardToStart.setOnClickListener(clickListener)

        btnBackward = view.findViewById(R.id.btn_page_backward)
        btnBackward.setOnClickListener(clickListener)

        btnForwardToEnd = view.findViewById(R.id.btn_page_forward_to_end)
        btnForwardToEnd.setOnClickListener(clickListener)

        btnForward = view.findViewById(R.id.btn_page_forward)
        btnForward.setOnClickListener(clickListener)

        inputPageNum = view.findViewById(R.id.input_page_num)
        inputPageNum.onFocusChangeListener = FragmentFocusListener(this, 2)
        inputPageNum.addTextChangedListener(ScannedPageInputColorWatcher(this))
        inputPageNum.addTextChangedListener(ScannedPageInputWatcher(this))
        inputPageNum.setOnEditorActionListener(PageEditorActionListener(this, 2))

        val confirmBtn = view.findViewById<TextView>(R.id.btn_scan_single)
        DimensionUtils.setDebouncedClick(confirmBtn, 500L,
                ScannedPageClickListener(this, 1))

        btnConfirmAll = view.findViewById(R.id.btn_scan_all)
        DimensionUtils.setDebouncedClick(btnConfirmAll, 500L,
                ScannedPageClickListener(this, 2))

        // These collectors run in the view lifecycle scope and stop when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            launch {
                pageSelectorViewModel.pagePreview.collect {
                    // Null and recycled bitmaps are skipped, since drawing a recycled bitmap
                    // fails.
                    it?.let { if (!it.isRecycled) {
                        preview.setImageBitmap(it)
                    } }
                }
            }
            launch {
                // Backward buttons turn off on page 1 and forward buttons on the last page. The
                // page count is read at each emission, so a change in the count alone does not
                // refresh them.
                pageSelectorViewModel.dstPageRef.collect {
                    val maxPageNum = pageSelectorViewModel.pageCountRef.value
                    btnBackwardToStart.isEnabled = it != 1
                    btnBackward.isEnabled = it != 1
                    btnForwardToEnd.isEnabled = it != maxPageNum
                    btnForward.isEnabled = it != maxPageNum
                }
            }
            launch {
                // Updates are skipped while the input has focus, so they don't overwrite what the
                // user is typing. The confirm-all button is hidden when there is at most one page.
                pageSelectorViewModel.sourcePageNum.collectLatest {
                    if (!inputPageNum.hasFocus()) {
                        inputPageNum.setText(it)
                        btnConfirmAll.visibility =
                            if (pageSelectorViewModel.pageCountRef.value <= 1) View.GONE
                                                                    else View.VISIBLE
                    }
                }
            }
        }
    }
}
