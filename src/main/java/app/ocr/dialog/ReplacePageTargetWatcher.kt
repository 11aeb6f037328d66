/*
 * After each edit, reads dstPageNum through parsePageNumber and bounds it by destPageIndexRef. A
 * page in range is written into scannedViewModel.sourcePageIndex, the same target and bound the
 * kind 1 action listener uses. Null or out-of-range results change nothing.
 */
package app.ocr.dialog

import android.text.Editable
import android.text.TextWatcher
import app.text.parsePageNumber
import com.pelvimex.aiocr.ui.ocr.dialog.ReplacePageSelectorDialogFragment

class ReplacePageTargetWatcher(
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
        // Reads the field directly instead of using the Editable argument.
        val inputPage: Int? = parsePageNumber(fragment.dstPageNum.getText().toString())
        if (inputPage != null) {
            val pageCount =
                fragment.scannedViewModel.destPageIndexRef.value
            // With destPageIndexRef at 6, typing 2 sets sourcePageIndex to 2, while 7 is dropped.
            if (inputPage in 1..pageCount) {
                fragment.scannedViewModel.sourcePageIndex.value = inputPage
            }
        }
    }
}
