/*
 * Colours the replace dialog's dstPageNum as the user types. The upper bound is the value of
 * destPageIndexRef, not pageCountRef. A page in range shows in primary_text, anything else in
 * red_pastel, and unparsable text leaves the colour unchanged.
 */
package app.ocr.dialog

import android.text.Editable
import android.text.TextWatcher
import androidx.core.content.ContextCompat as ContextColors
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.ui.ocr.dialog.ReplacePageSelectorDialogFragment

class ReplacePageTargetColorWatcher(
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
        try {
            // With destPageIndexRef at 4, "4" gives primary_text and "0" or "5" gives red_pastel.
            val page = s.toString().toInt()
            val pageCount =
                fragment.scannedViewModel.destPageIndexRef.value
            if (page in 1..pageCount) {
                fragment.dstPageNum.setTextColor(ContextColors.getColor(fragment.dstPageNum.getContext(), R.color.primary_text))
            } else {
                fragment.dstPageNum.setTextColor(ContextColors.getColor(fragment.dstPageNum.getContext(), R.color.red_pastel))
            }
        } catch (e: Exception) {
            // ignore
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
