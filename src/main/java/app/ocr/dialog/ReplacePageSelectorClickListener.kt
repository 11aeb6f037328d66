/*
 * Handles taps in the replace-page dialog, with the constructor index picking one of three roles:
 * page navigation buttons, cancel, or confirm. The navigation buttons move the destination page
 * held in the dialog's scannedViewModel. Confirm packs the chosen page range and source text page
 * into a bundle and publishes it as the "replace_page_selection" fragment result. It then
 * navigates up. All state is read from and written to the dialog fragment's view models and nav
 * args.
 */
package app.ocr.dialog

import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import app.logging.Logger
import com.pelvimex.aiocr.ui.R
import com.pelvimex.aiocr.ui.ocr.dialog.ReplacePageSelectorDialogFragment
import util.LogBuilder

/**
 * Index 0 dispatches on the clicked view's id, index 1 closes the dialog, and any other index
 * confirms the selection.
 */
class ReplacePageSelectorClickListener(
    private val dialogFragment: ReplacePageSelectorDialogFragment,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            0 -> {
                val id = view.id
                when (id) {
                    R.id.btn_page_backward -> {
                        dialogFragment.scannedViewModel.previousPage()
                    }
                    R.id.btn_page_backward_to_start -> {
                        // Jumping to the start sets page 1, so dstPage is 1-based.
                        dialogFragment.scannedViewModel.dstPage.value = 1
                    }
                    R.id.btn_page_forward -> {
                        dialogFragment.scannedViewModel.nextPage()
                    }
                    R.id.btn_page_forward_to_end -> {
                        // Jumping to the end copies the page count, which is the last 1-based
                        // page.
                        dialogFragment.scannedViewModel.dstPage.value =
                            dialogFragment.scannedViewModel.pageCountRef.value
                    }
                }
            }
            1 -> {
                dialogFragment.findNavController().navigateUp()
            }
            else -> {
                // Confirming proceeds only when navArgs.pageIndex is negative, or when the source
                // page index lies between 1 and destPageIndexRef's value inclusive. Otherwise the
                // click does nothing and the dialog stays open.
                if (dialogFragment.navArgs.pageIndex < 0 || (dialogFragment.scannedViewModel.sourcePageIndexRef.value >= 1 && dialogFragment.scannedViewModel.sourcePageIndexRef.value <= dialogFragment.scannedViewModel.destPageIndexRef.value)) {
                    // This converts the 1-based dstPageRef to 0-based. For example, page 3 gives
                    // pageIndex 2, page_start_index 2 and page_end_index 3, which is a span of one
                    // page.
                    val pageIndex = dialogFragment.scannedViewModel.dstPageRef.value - 1
                    // dst_text_page_index is also shifted from 1-based to 0-based.
                    val item = bundleOf(
                        "input_source_id" to dialogFragment.navArgs.inputSource.id,
                        "page_start_index" to pageIndex,
                        "page_end_index" to pageIndex + 1,
                        "dst_text_page_index" to dialogFragment.scannedViewModel.sourcePageIndexRef.value - 1
                    )
                    // The selected page is stored on aiOcrViewModel before the result is sent,
                    // even if the PDF branch later returns early.
                    dialogFragment.aiOcrViewModel.selectedPageIndex = pageIndex
                    // 0: images, 1: PDF
                    when (dialogFragment.navArgs.inputSource.sourceType) {
                        1 -> {
                            // If pdfInfo is null, the click returns without setting a result or
                            // closing the dialog.
                            val pdfInfo =
                                dialogFragment.scannedViewModel.pdfInfo ?: return
                            // Only PDF sources add the password to the result bundle.
                            item.putString("pdf_password", pdfInfo.pdfPassword)
                            dialogFragment.setFragmentResult(
                                "replace_page_selection",
                                item
                            )
                            dialogFragment.findNavController().navigateUp()
                        }
                        0 -> {
                            dialogFragment.setFragmentResult("replace_page_selection", item)
                            dialogFragment.findNavController().navigateUp()
                        }
                        else -> {
                            // An unknown source type is only logged, so no result is set and the
                            // dialog stays open.
                            Logger.ROOT.logError(
                                LogBuilder.startMessage(
                                    Logger.ROOT,
                                    "ReplacePageSelectorDialogFragment",
                                    "Unsupported input source type: "
                                ).append(dialogFragment.navArgs.inputSource.sourceType)
                                    .toString()
                            )
                        }
                    }
                }
            }
        }
    }
}
