/*
 * Colours the scanned-page dialog's inputPageNum as the user types. Text that parses to a page in
 * 1..pageCountRef of pageSelectorViewModel shows in primary_text, and anything else in red_pastel.
 * Unparsable text is ignored, so the colour stays as last set.
 */
package app.ocr.dialog

import android.text.Editable
import android.text.TextWatcher
import androidx.core.content.ContextCompat as ContextColors
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.ui.ocr.dialog.ScannedPageSelectDialogFragment

class ScannedPageInputColorWatcher(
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
        try {
            // With pageCount 12, "12" gives primary_text and "13" gives red_pastel, while ""
            // throws here and keeps the old colour.
            val page = s.toString().toInt()
            val pageCount =
                fragment.pageSelectorViewModel.pageCountRef.value
            if (page in 1..pageCount) {
                fragment.inputPageNum.setTextColor(ContextColors.getColor(fragment.inputPageNum.getContext(), R.color.primary_text))
            } else {
                fragment.inputPageNum.setTextColor(ContextColors.getColor(fragment.inputPageNum.getContext(), R.color.red_pastel))
            }
        } catch (e: Exception) {
            // ignore
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
