/*
 * Serves several buttons of the scanned-page dialog, with the kind chosen at construction deciding
 * the action. Kind 0 navigates up, 1 confirms the selection with false, and 2 confirms it with
 * true. Any other kind looks at the clicked view's id to step or jump through pages in
 * pageSelectorViewModel.
 */
package app.ocr.dialog

import android.view.View
import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.ui.ocr.dialog.ScannedPageSelectDialogFragment

class ScannedPageClickListener(
    val fragment: ScannedPageSelectDialogFragment,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            1 -> {
                fragment.confirmSelection(false)
                return
            }
            2 -> {
                fragment.confirmSelection(true)
                return
            }
            0 -> {
                NavigationHelper.findNavController(fragment).navigateUp()
                return
            }
            else -> {
                // Clicks from views whose id is not listed here do nothing.
                when (v.getId()) {
                    R.id.btn_page_forward -> fragment.pageSelectorViewModel.nextPage()
                    R.id.btn_page_backward -> fragment.pageSelectorViewModel.previousPage()
                    // Pages are 1-based, so jumping to the start sets dstPage to 1 and jumping to
                    // the end sets it to the page count.
                    R.id.btn_page_backward_to_start -> fragment.pageSelectorViewModel.dstPage.value = 1
                    R.id.btn_page_forward_to_end -> fragment.pageSelectorViewModel.dstPage.value =
                        fragment.pageSelectorViewModel.pageCountRef.value
                }
                return
            }
        }
    }
}
