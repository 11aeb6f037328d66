/*
 * After each edit, reads inputPageNum and passes it through parsePageNumber. If that yields a page
 * in 1..pageCountRef, the page is stored straight into scannedViewModel.dstPage. Null or
 * out-of-range results leave the view model unchanged.
 */
package app.ocr.dialog

import android.text.Editable
import android.text.TextWatcher
import app.text.parsePageNumber
import com.pelvimex.aiocr.ui.ocr.dialog.ReplacePageSelectorDialogFragment

class ReplacePageInputWatcher(
    val fragment: ReplacePageSelectorDialogFragment,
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
        // Reads the field itself rather than the Editable argument.
        val inputPage: Int? = parsePageNumber(fragment.inputPageNum.getText().toString())
        if (inputPage != null) {
            val pageCount =
                fragment.scannedViewModel.pageCountRef.value
            // With pageCount 8, typing 5 sets dstPage to 5, while 9 is dropped.
            if (inputPage in 1..pageCount) {
                fragment.scannedViewModel.dstPage.value = inputPage
            }
        }
    }
}
