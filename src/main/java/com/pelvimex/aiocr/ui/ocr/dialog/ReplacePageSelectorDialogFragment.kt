/*
 * A dialog for choosing a scanned source page and a target text page, with step and jump buttons,
 * two editable page-number fields and a bitmap preview. On view creation it seeds
 * ScannedPageSelectorViewModel from the navigation arguments, attaches listeners that receive this
 * fragment, and then collects the view model's flows to refresh the preview, the button states and
 * the field text. AiOcrViewModel, shared through the navigation graph, is told which text page to
 * highlight while the dialog is open, and the highlight is cleared on dismiss.
 */
package com.pelvimex.aiocr.ui.ocr.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.ui.ocr.viewmodel.AiOcrViewModel
import com.pelvimex.aiocr.ui.ocr.viewmodel.ScannedPageSelectorViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.ocr.dialog.PageEditorActionListener
import app.ocr.dialog.ReplacePageInputColorWatcher
import app.ocr.dialog.ReplacePageInputWatcher
import app.ocr.dialog.ReplacePageSelectorArgs
import app.ocr.dialog.ReplacePageSelectorClickListener
import app.ocr.dialog.ReplacePageSelectorFocusListener
import app.ocr.dialog.ReplacePageTargetColorWatcher
import app.ocr.dialog.ReplacePageTargetWatcher
import util.DimensionUtils

@AndroidEntryPoint
class ReplacePageSelectorDialogFragment : Hilt_ReplacePageSelectorDialogFragment() {

    override val layoutId: Int
        get() = R.layout.dialog_replace_page_selector
    val scannedViewModel: ScannedPageSelectorViewModel by viewModels()

    val navArgs: ReplacePageSelectorArgs by navArgs()
    /**
     * Scoped to nav_graph rather than to this fragment, so the highlight set here is seen by other
     * destinations in that graph.
     */
    val aiOcrViewModel: AiOcrViewModel by hiltNavGraphViewModels(R.id.nav_graph)
    lateinit var tvTitle: TextView
    lateinit var preview: ImageView
    lateinit var btnBackwardToStart: View
    lateinit var btnBackward: View
    lateinit var btnForwardToEnd: View
    lateinit var btnForward: View
    lateinit var inputPageNum: EditText
    lateinit var dstPageNum: EditText
    /**
     * One instance serves all four navigation buttons, while cancel and confirm get their own
     * listeners built with 1 and 2.
     */
    private val clickListener = ReplacePageSelectorClickListener(this, 0)
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // reset page highlight
        aiOcrViewModel.highlightTextPage(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The navigation arguments carry zero-based indexes, but the view model works with
        // one-based page numbers, so defaultPageIndex 0 becomes page 1.
        scannedViewModel.loadSource(navArgs.input)
        scannedViewModel.setDstPage(navArgs.defaultPageIndex + 1)

        tvTitle = view.findViewById(R.id.dialog_title)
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

        // Listeners built with 0 act on the source field and those built with 1 act on the target
        // field.
        inputPageNum.onFocusChangeListener = ReplacePageSelectorFocusListener(this, 0)
        inputPageNum.addTextChangedListener(ReplacePageInputColorWatcher(this))
        inputPageNum.addTextChangedListener(ReplacePageInputWatcher(this))
        inputPageNum.setOnEditorActionListener(PageEditorActionListener(this, 0))

        dstPageNum = view.findViewById(R.id.et_replace_page)
        // With a dstTextPageCount of zero there is no target page to pick, so the field is removed
        // from the layout.
        dstPageNum.visibility =
            if (navArgs.dstTextPageCount > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }

        dstPageNum.onFocusChangeListener =
            ReplacePageSelectorFocusListener(this, 1)
        dstPageNum.addTextChangedListener(ReplacePageTargetColorWatcher(this))
        dstPageNum.addTextChangedListener(ReplacePageTargetWatcher(this))
        dstPageNum.setOnEditorActionListener(PageEditorActionListener(this, 1))
        scannedViewModel.dstTextPageCount.value = navArgs.dstTextPageCount
        // The target text index is stored one-based as srcTextPage, so an index of 2 becomes 3
        // here and 2 again when highlighted.
        scannedViewModel.srcTextPage.value = navArgs.dstTextPageIndex + 1
        tvTitle.text = getString(R.string.dialog_replace_page_selector_title)

        view.findViewById<View>(R.id.btn_cancel)
            .setOnClickListener(ReplacePageSelectorClickListener(this, 1))
        // The 500 ms debounce keeps rapid repeated taps from confirming more than once.
        DimensionUtils.setOnDebounceClickListener(view.findViewById(R.id.btn_confirm), 500L, ReplacePageSelectorClickListener(this, 2))

        // Each collector runs in its own child coroutine because collect never returns, so
        // sequential collectors would block each other. All of them stop when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            launch {
                scannedViewModel.pagePreview.collect {
                    // A recycled bitmap cannot be drawn, so such frames are skipped and the
                    // previous image stays.
                    if (it != null && !it.isRecycled) {
                        preview.setImageBitmap(it)
                    }
                }
            }
            launch {
                scannedViewModel.dstPageRef.collect {
                    // The page count is read once per page change. On page 1 of 5, both backward
                    // buttons are disabled, and with a single page all four are disabled.
                    val pageCount = scannedViewModel.pageCountRef.value

                    btnBackwardToStart.isEnabled = it != 1
                    btnBackward.isEnabled = it != 1
                    btnForwardToEnd.isEnabled = it != pageCount
                    btnForward.isEnabled = it != pageCount
                }
            }
            launch {
                scannedViewModel.srcPageNum.collectLatest {
                    // Skipping updates while the field has focus keeps the user's typing and
                    // cursor in place, and it stops the text watchers from reacting to
                    // programmatic text.
                    if (!inputPageNum.hasFocus()) {
                        inputPageNum.setText(it)
                    }
                }
            }
            launch {
                scannedViewModel.srcTextPageRef.collectLatest { pageNum ->
                    aiOcrViewModel.highlightTextPage(pageNum - 1)
                }
            }
            launch {
                scannedViewModel.dstPageNum.collectLatest {
                    // Same focus guard as the source field, for the same reasons.
                    if (!dstPageNum.hasFocus()) {
                        dstPageNum.setText(it)
                    }
                }
            }
        }

    }
}
