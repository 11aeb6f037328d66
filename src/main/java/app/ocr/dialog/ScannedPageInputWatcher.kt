/*
 * After each edit, reads inputPageNum through parsePageNumber. A page in 1..pageCountRef is
 * written into pageSelectorViewModel.dstPage, so the selection follows the typing without the
 * action key. Null or out-of-range results change nothing.
 */
package app.ocr.dialog

import android.text.Editable
import android.text.TextWatcher
import app.text.parsePageNumber
import com.pelvimex.aiocr.ui.ocr.dialog.ScannedPageSelectDialogFragment

class ScannedPageInputWatcher(
    val fragment: ScannedPageSelectDialogFragment,
) : TextWatcher {
    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int,
    ) {
    }

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int,
    ) {
    }

    override fun afterTextChanged(s: Editable?) {
        // Reads the field directly rather than the Editable argument.
        val inputPage: Int? = parsePageNumber(fragment.inputPageNum.getText().toString())
        if (inputPage != null) {
            val pageCount =
                fragment.pageSelectorViewModel.pageCountRef.value
            // With pageCount 3, typing 2 selects page 2, while 4 is dropped.
            if (inputPage in 1..pageCount) {
                fragment.pageSelectorViewModel.dstPage.value = inputPage
            }
        }
    }
}
